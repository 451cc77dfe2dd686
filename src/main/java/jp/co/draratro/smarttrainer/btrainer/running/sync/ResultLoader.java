/*
 * Loads one workout result on the thread that loadResultAsync starts, then reports it through the
 * owner's handler.
 */
package jp.co.draratro.smarttrainer.btrainer.running.sync;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

/**
 * Loads a workout result and sends it to the owner's handler.
 */
class ResultLoader implements Runnable {

	final BaseRunningManager owner;
	final long resultId;
	final Context appContext;
	final long ownerId;

	ResultLoader(BaseRunningManager owner, long resultId, Context appContext, long ownerId) {
		this.owner = owner;
		this.resultId = resultId;
		this.appContext = appContext;
		this.ownerId = ownerId;
	}

	@Override
	public void run() {
		WorkoutSummary summary = owner.findItem(resultId);
		if (summary == null) {
			owner.sendMessage(102);
		} else {
			// Message 101 carries the summary first; the built detail then goes through
			// sendResult, which the owner may override.
			owner.sendMessage(101, summary);
			owner.sendResult(owner.buildResultRecord(appContext, ownerId, summary));
		}
	}

}
