/*
 * Runs the base manager against a store pinned to the sample owner id 90000000, so every lookup,
 * count and import here covers only sample data.
 */
package jp.co.draratro.smarttrainer.btrainer.running.sync;

import android.content.Context;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.EncryptedUserStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.btrainer.running.data.PaceTracker;
import jp.co.draratro.smarttrainer.btrainer.running.data.SummaryField;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.platform.common.file.FileUtil;

/**
 * Running manager for the bundled sample data, stored under a fixed sample
 * user id.
 */
public class SampleManager extends BaseRunningManager {
	
	public SampleManager() {
	}

	public List<WorkoutSummary> loadResults() {
		// Ordered by START_DATE, with no filter, limit or offset.
		return super.getWorkoutList(90000000L,
				SummaryField.START_DATE, null,null,null);
	}
	
	@Override
	protected ResultStore2 createStore(Context context) {
		EncryptedUserStore store = ManagerProvider.getEncryptedUserStore(context);
		store.setUserId(90000000L);
		return store;
	}

	public PaceTracker getSummaryRange(int from, int to) {
		return super.getSummary(90000000L, from, to);
	}

	public void importSample(Context context) {
		new SampleImportTask(this,context).execute();
	}

	/**
	 * The sample counts as valid when the workout directory holds exactly 17 entries, the same
	 * count getSampleLength returns.
	 */
	public boolean isSampleValid() {
		File workoutDirectory = getFileFor(90000000L);
		return (workoutDirectory != null) && 
				(FileUtil.listFiles(workoutDirectory).length ==
						17);
	}

	public int getSampleLength() {
		return 17;
	}

	public boolean loadResultFor(long resultId) {
		// A null context is passed here; the base buildResultRecord, which this class does not
		// override, never reads it.
		return super.loadResultAsync(null, 90000000L, resultId);
	}

}
