/*
 * Supplies the user data for demo screens from sample results: init creates and initializes a
 * SampleManager, and release frees it after the base release. updateWorkoutResult reloads the
 * summaries from the manager whenever isWorkoutResultUpdateNeeded reports a mismatch.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.data.UserDataHolder;

public class DemoUserDataHolder extends UserDataHolder {

	/** Demo result controller */
	SampleManager mSampleResultController;

	public DemoUserDataHolder(Context context) {
		super(context);
	}

	@Override
	public void init(Context context) {
		super.init(context);
		mSampleResultController = new SampleManager();
		mSampleResultController.init(context);
	}

	@Override
	protected boolean isWorkoutResultUpdateNeeded() {
		// A reload is needed when nothing is loaded yet or the counts differ. For example, 10
		// loaded summaries against 12 samples forces a reload. Equal counts count as current even
		// if the contents differ.
		return (mResultSummaries == null || mResultSummaries.size() != mSampleResultController.getSampleLength());
	}

	@Override
	public void release(Context context) {
		super.release(context);
		mSampleResultController.release(context);
	}

	@Override
	protected boolean updateWorkoutResult() {
		boolean ret = false;

		if (isWorkoutResultUpdateNeeded()) {
			mResultSummaries = mSampleResultController.loadResults();
			// Cleared so that no record computed from the previous summaries remains after the
			// reload.
			mUserRecord = null;
			ret = true;
		}

		return ret;
	}

}
