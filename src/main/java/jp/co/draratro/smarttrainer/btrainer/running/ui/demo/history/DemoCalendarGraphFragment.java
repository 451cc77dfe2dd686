/*
 * Calendar graph fragment whose monthly records and workout summaries come from a SampleManager.
 * The manager is created and initialized before super.onCreate, so it is ready for any getter the
 * base class calls during creation. It is released before super.onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.history;

import android.os.Bundle;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.PaceTracker;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.CalendarGraphFragment;

public class DemoCalendarGraphFragment extends CalendarGraphFragment {

	/** Demo result controller */
	SampleManager mSampleResultController;

	@Override
	protected PaceTracker getMonthlyRecord(int year, int month) {
		return mSampleResultController.getSummaryRange(year, month);
	}

	@Override
	protected List<WorkoutSummary> getWorkoutResultSummaries() {
        // The full sample list is loaded on each call, and nothing is cached in this fragment.
        return mSampleResultController.loadResults();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mSampleResultController = new SampleManager();
        mSampleResultController.init(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
        mSampleResultController.release(getApplicationContext());
		super.onDestroy();
	}
}
