/*
 * Supplies the comparison drawer fragment's workout list from the sample store instead of the
 * regular source. The SampleManager lives from onCreate, after super, until onDestroy, before
 * super.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result;

import android.os.Bundle;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.compare.SelectComparisonDrawerFragment;

/**
 * デモ用のワークアウト選択画面を表示するフラグメント。
 */
public class DemoSelectComparisonFragment extends SelectComparisonDrawerFragment {

    SampleManager mSampleResultController;

    /** {@inheritDoc} */
    @Override
    protected List<WorkoutSummary> getWorkoutResultSummaryList() {
        // Valid only between onCreate and onDestroy, while the manager is initialised.
        return mSampleResultController.loadResults();
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mSampleResultController = new SampleManager();
        // Initialised with the application context, so the manager does not hold the fragment's
        // host.
        mSampleResultController.init(getApplicationContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        mSampleResultController.release(getApplicationContext());
        super.onDestroy();
    }
}
