/*
 * List history fragment for the demo mode that gets user totals and sorted, filtered summaries
 * from a DemoUserDataHolder backed by sample data. Unlike the calendar fragment, the holder and a
 * SampleManager are created after super.onCreate, so the getters here must not be reached during
 * the base creation. onDestroy releases the holder and then the manager before the base teardown.
 * Tapping an entry opens DemoWorkoutResultActivity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.history;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.SummaryField;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.FilterCondition;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.DemoUserDataHolder;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result.DemoWorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.HistoryListFragment;

/**
 * Fragment for showing the Workout History's list view.
 *
 */
public class DemoHistoryListFragment extends HistoryListFragment {
	/** Demo result controller */
	SampleManager mResultController;

    DemoUserDataHolder mDemoUserData;

    @Override
    protected RunningTotals getUserRecord() {
        return mDemoUserData.getUserRecord();
    }

    @Override
    protected List<WorkoutSummary> getWorkoutResultSummaries(SummaryField sortKey,
            FilterCondition[] filterCondArray) {
        // The sort key and filter conditions are passed to the holder unchanged.
        return mDemoUserData.getWorkoutResultSummaries(sortKey, filterCondArray);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResultController = new SampleManager();
        mResultController.init(getApplicationContext());

        mDemoUserData = new DemoUserDataHolder(getApplicationContext());
        mDemoUserData.init(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        mDemoUserData.release(getApplicationContext());

        mResultController.release(getApplicationContext());
        // After release the field is nulled, so a later use here fails with a NullPointerException
        // rather than reaching a released manager.
        mResultController = null;

        super.onDestroy();
    }


    @Override
    protected void showResultActivity(long workoutResultId) {
        Intent intent = new Intent(getActivity().getApplicationContext(), DemoWorkoutResultActivity.class);
        // The result id goes in as a long extra under the same key that the calendar fragment
        // uses.
        intent.putExtra("KEY_INTENT_RESULT_ID", workoutResultId);
        getActivity().startActivity(intent);
    }
}
