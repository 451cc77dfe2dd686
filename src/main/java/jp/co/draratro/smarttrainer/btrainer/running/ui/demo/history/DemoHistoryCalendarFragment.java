/*
 * Calendar history fragment for the demo mode. The user record and the summary list come from a
 * DemoUserDataHolder, which reloads from sample data when its summary count differs from the
 * sample length. The holder and a SampleManager are both initialized before super.onCreate, so the
 * base creation can already read from them. Tapping a workout opens DemoWorkoutResultActivity for
 * that summary id.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.history;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.DemoUserDataHolder;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result.DemoWorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.HistoryCalendarFragment;

/**
 * Fragment for display Workout Histories by using the Calendar View.
 *
 */
public class DemoHistoryCalendarFragment extends HistoryCalendarFragment {

	/** Demo result controller */
	SampleManager mResultController;

    DemoUserDataHolder mDemoUserData;

    @Override
    protected RunningTotals getUserRecord() {
        return mDemoUserData.getUserRecord();
    }

    @Override
    protected List<WorkoutSummary> getWorkoutResultSummaryList() {
        return mDemoUserData.getWorkoutResultSummaries();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mResultController = new SampleManager();
        mResultController.init(getApplicationContext());
        // The holder needs init after construction, because its summary reload uses the manager
        // that init creates.
        mDemoUserData = new DemoUserDataHolder(getApplicationContext());
        mDemoUserData.init(getApplicationContext());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void showWorkoutResultActivity(long workoutResultSummaryId) {
        Intent intent = new Intent(getActivity().getApplicationContext(), DemoWorkoutResultActivity.class);
        intent.putExtra("KEY_INTENT_RESULT_ID", workoutResultSummaryId);
        // Started through the host activity, so the result screen opens on top of the history.
        getActivity().startActivity(intent);
    }
}
