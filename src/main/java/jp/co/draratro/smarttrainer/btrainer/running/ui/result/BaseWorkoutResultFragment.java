package jp.co.draratro.smarttrainer.btrainer.running.ui.result;

import android.app.Activity;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.RequestMethod;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;

/**
 * A page of the result screen. The host WorkoutResultActivity keeps the loaded run and tells every
 * page when it arrives and when a run to compare with is chosen or cleared.
 */
public class BaseWorkoutResultFragment extends JogBaseFragment {

    /**
     * The page's layout; 0 for a page whose onCreateView names its own.
     */
    protected int getFragmentResourceId() {
        return 0;
    }

    /**
     * The run shown; null until the host has loaded it, or on a host that is no result screen.
     */
    protected WorkoutDetail getWorkoutResult() {
        Activity activity = getActivity();
        if (activity instanceof WorkoutResultActivity) {
            return ((WorkoutResultActivity) activity).getWorkoutResult();
        }
        return null;
    }

    /**
     * The run to compare with, or null when the comparison is cleared.
     */
    public void setCompareWorkoutResult(WorkoutDetail workoutResult) {
    }

    /**
     * The run has been loaded (GET) or saved.
     */
    public void workoutResultCompleted(WorkoutDetail result, RequestMethod method) {
    }

    /**
     * A part of the run (the step) has arrived while the rest is still loading.
     */
    public void workoutResultProgress(WorkoutDetail workoutResult, ServerRequestType step, RequestMethod method) {
    }
}
