package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.asics;

import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackagePlanFragment;

/**
 * The plan page of a partner's package (the partner and the sonet progress screens). It shows the
 * plan as PackagePlanFragment does; those screens hide its day count, total, header and date,
 * which a partner's single plan does not have.
 */
public class AxPackagePlanFragment extends PackagePlanFragment {
}
