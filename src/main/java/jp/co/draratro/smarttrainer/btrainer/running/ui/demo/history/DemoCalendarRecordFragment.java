/*
 * Calendar record fragment that answers monthly record queries from a SampleManager. The manager
 * is initialized before super.onCreate and released before super.onDestroy, so it exists for the
 * whole base class lifecycle between those calls.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.history;

import android.os.Bundle;

import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.PaceTracker;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.CalendarRecordFragment;

public class DemoCalendarRecordFragment extends CalendarRecordFragment {

	/** Demo result controller */
	SampleManager mSampleResultController;

	@Override
	protected PaceTracker getMonthlyRecord(int year, int month) {
		// The year and month are passed to the manager unchanged.
		return mSampleResultController.getSummaryRange(year, month);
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
