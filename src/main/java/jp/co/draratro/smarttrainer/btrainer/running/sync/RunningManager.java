/*
 * Reads results through the ResultStore2 from ManagerProvider and, when a result's workout file
 * cannot be loaded locally, asks the server to download it. init must run before other calls: it
 * creates the store, binds the server connection and sets localStore, which buildResultRecord
 * reads. ServerResponseHandler receives the server replies and turns them into handler messages,
 * and release unbinds.
 */
package jp.co.draratro.smarttrainer.btrainer.running.sync;

import android.content.Context;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.btrainer.running.data.PaceTracker;
import jp.co.draratro.smarttrainer.btrainer.running.data.SummaryField;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.FilterCondition;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationManager;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncListenerAdapter;

/**
 * Running manager that requests results from the server when they are not
 * available locally.
 */
public class RunningManager extends BaseRunningManager {
	
	/** Server client */
	JogServerCommunicationManager serverClient;
	/**
	 * Installed as the server listener at the end of init, after the bind call.
	 */
	SyncListenerAdapter serverHandler;

	/**
	 * Assigned only in init; before that it is null.
	 */
	HeightRecordDao localStore;
	
	public RunningManager() {
		serverClient = new JogServerCommunicationManager();
		serverHandler = new ServerResponseHandler(this);
	}
	
	/**
	 * Return a list of workouts depending on search criteria.
	 *
	 * @param userId
	 * @param orderBy enumeration value for the field to sort by
	 * @param condition the filter conditions
	 * @return a list of {@link WorkoutSummary} objects, or null
	 */
	public List<WorkoutSummary> getWorkouts(long userId, SummaryField orderBy,
			FilterCondition[] condition) {
		return super.getWorkoutList(userId, orderBy, condition,null,null);
	}

	@Override
	public List<WorkoutSummary> getListByType(boolean ascending,WorkoutCodeType workoutCodeType) {
		return super.getListByType(ascending, workoutCodeType);
	}
	
	@Override
	protected ResultStore2 createStore(Context context) {
		return ManagerProvider.getResultStore2(context);
	}
	
	@Override
	protected WorkoutDetail buildResultRecord(Context context, long ownerId,
			WorkoutSummary result) {
		// Super returns null when the workout file cannot be loaded; only then is a fallback
		// chosen, and only when a server client exists.
		WorkoutDetail workout = super.buildResultRecord(context, ownerId, result);
		if ((workout == null) && (serverClient != null)) {
			// An empty session for the owner sends 1100 and returns null; otherwise 1000 is sent
			// and a log download is requested by result id, and null is still returned while it
			// runs.
			if (localStore.isSessionEmpty(ownerId)) {
				sendMessage(1100);
				workout = null;
			} else {
				sendMessage(1000);
				serverClient.requestDownloadLog(context, result.getId());
			}
		}
		return workout;
	}
	
	@Override
	public WorkoutSummary findItemByKey(long userId, String name) {
		return super.findItemByKey(userId, name);
	}
	
	@Override
	public PaceTracker getSummary(long userId, int from, int to) {
		return super.getSummary(userId, from, to);
	}

	@Override
	protected void sendResult(WorkoutDetail result) {
		// Null details are dropped instead of being sent as 102; for the fallback cases in
		// buildResultRecord, 1100 or 1000 has already been sent.
		if (result != null) {
			super.sendResult(result);
		}
	}
	
	@Override
	public boolean loadResultAsync(Context context, long ownerId, long result) {
		return super.loadResultAsync(context, ownerId, result);
	}
	
	@Override
	public boolean saveItem(WorkoutSummary result) {
		return super.saveItem(result);
	}
	
	@Override
	public boolean updateItem(boolean deleted, WorkoutSummary result) {
		return super.updateItem(deleted, result);
	}

	public void downloadVoiceMemo(Context context, long voiceMemoId) {
		serverClient.downloadVoiceMemo(context, voiceMemoId);
	}

	public boolean updateLocalResult(long ownerId, WorkoutDetail result) {
		return super.updateResult(ownerId, result);
	}
	
	@Override
	public WorkoutSummary getLatestItem(long userId) {
		return super.getLatestItem(userId);
	}
	
	@Override
	public long getLastWorkoutId(long userId) {
		return super.getLastWorkoutId(userId);
	}

	@Override
	public List<VoiceStampRecord> getSegments(long runninginfoId) {
		return super.getSegments(runninginfoId);
	}

	@Override
	public boolean isPresent(long resultId) {
		return super.isPresent(resultId);
	}

	@Override
	public VoiceStampRecord getSegment(long segmentId) {
		return super.getSegment(segmentId);
	}

	@Override
	public void init(Context context) {
		// super.init must come first so that the store exists. CompletionListener is the listener
		// while bind is called, so the bind is reported as message 4000; serverHandler then takes
		// over for request replies.
		super.init(context);
		serverClient.setListener(new CompletionListener(this));
		serverClient.bind(context);
		serverClient.setListener(serverHandler);
		localStore = ManagerProvider.getHeightRecordDao(context);
	}
	
	/**
	 * Whether results may have changed after the given time. The store keeps no change time, so
	 * every time counts as changed and callers reload from the store.
	 */
	public boolean isUpdatedSince(long time) {
		return true;
	}

	public boolean deleteItemById(long resultId){
		// Wraps the single id in an array for the bulk delete.
		return super.deleteItemIds(new long[]{resultId});
	}
	
	public boolean removeItemsById(long voiceStampId){
		return super.removeItemIds(new long[]{voiceStampId});
	}
	
	@Override
	public void release(Context context) {
		// Unbinds before the base release, the reverse of init, which binds after the base init.
		serverClient.unbind(context);
		super.release(context);
	}
}
