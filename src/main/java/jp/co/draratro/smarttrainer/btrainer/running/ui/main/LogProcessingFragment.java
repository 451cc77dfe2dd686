/*
 * Loads workout details one after another for listed summaries that have no image yet. onCreate
 * queues those summaries and asks RunningManager to load the first one asynchronously. The result
 * comes back as message 100 on ResultHandler, which passes the detail to the target fragment and
 * then asks for the next one, so at most one load from this fragment is in flight at a time. The
 * handler is paused and resumed with the fragment, and the manager is released in onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;

/**
 * The fragment for loading the logs one after another
 */
public class LogProcessingFragment extends JogBaseFragment {

    /**
     * Pending list
     */
    Queue<WorkoutSummary> mQueueSummary;

    /**
     * The instance for Loading the logs
     */
    RunningManager mResultController;

    OnLogProcessingListener mListener;

    ResultHandler mResultHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An existing controller is reused rather than replaced.
        if (mResultController == null) {
            mResultController = new RunningManager();
        }
        mResultHandler = new ResultHandler(this);
        mResultController.init(getActivity().getApplicationContext());
        // The handler must be registered before requestNextLog below, so that the first load's
        // result reaches ResultHandler.
        mResultController.setHandler(mResultHandler);

        mQueueSummary = new LinkedList<WorkoutSummary>();
        for (WorkoutSummary summary : getJogApplication().getUserDataHolder()
                .getPartialWorkoutResultSummaries(SummaryListFragment.MAX_LIST_COUNT,0)) {
            // Only summaries without an image are queued. Summaries that already have one are
            // never loaded here.
            if (summary.getImage() == null) {
                mQueueSummary.add(summary);
            }
        }

        // This starts the chain. Each later request is made only from the completion message, so
        // an empty queue ends the chain at once.
        requestNextLog();
    }

    @Override
    public void onDestroy() {
        if (mResultController != null) {
            mResultController.release(getActivity().getApplicationContext());
            mResultController = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The handler is paused here and resumed in onResume, keeping it in step with the
        // fragment's visible state.
        mResultHandler.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mResultHandler.resume();
        super.onResume();
    }

    final void requestNextLog() {

        // Retrieve a log not read from the pending list
        WorkoutSummary summary = mQueueSummary.poll();

        if (summary != null) {

            // Start loading
            long resultId = summary.getId();
            Activity activity = getActivity();

            // When the fragment has no activity, the summary already taken from the queue is
            // dropped. No load starts, no completion message arrives, and the chain stops.
            if (activity != null) {
                long userId = getJogApplication().getUserDataHolder().getCurrentUser();
                mResultController.loadResultAsync(activity.getApplicationContext(), userId, resultId);
            }
        }
    }

    /**
     * The result is dropped unless the target fragment implements OnLogProcessingListener.
     */
    final void onDownloadCompleted(WorkoutDetail workoutDetail) {

        Fragment fragment = getTargetFragment();
        if (fragment instanceof OnLogProcessingListener) {

            ((OnLogProcessingListener) fragment).onRouteThumbCreateCompleted(workoutDetail);
        }
    }

    public interface OnLogProcessingListener {

        public void onRouteThumbCreateCompleted(WorkoutDetail workoutDetail);

    }

    static class ResultHandler extends FragmentHandler<LogProcessingFragment> {

        public ResultHandler(LogProcessingFragment fragment) {
            super(fragment);
        }

        @Override
        protected void processMessage(Message msg) {

            LogProcessingFragment fragment = getFragment();

            if (fragment != null) {
                switch (msg.what) {
                // Only message 100 is handled here, and it both delivers the detail and advances
                // the queue. Every message, including this one, is still passed to
                // super.processMessage. When getFragment() returns null, the message is ignored
                // entirely.
                case 100:

                    fragment.onDownloadCompleted((WorkoutDetail) msg.obj);

                    // Read out the next log
                    fragment.requestNextLog();
                    break;
                }

                super.processMessage(msg);
            }
        }

    }

}
