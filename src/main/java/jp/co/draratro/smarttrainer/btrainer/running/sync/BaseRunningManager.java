package jp.co.draratro.smarttrainer.btrainer.running.sync;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.PaceTracker;
import jp.co.draratro.smarttrainer.btrainer.running.data.SummaryField;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.FilterCondition;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;

/**
 * Base class of the running managers, delegating to a {@link ResultStore2}.
 */
public abstract class BaseRunningManager extends HandlerHolder {
	
	/**
	 * Set by init. Methods that call it without a null check require init to have run first.
	 */
	private ResultStore2 store;
	
	/**
	 * Retrieve a filtered list of {@link WorkoutSummary} objects representing
	 * the results of workouts.
	 * <p>
	 * This method wraps {@link ResultStore2#getFilteredWorkoutResults}.
	 *
	 * @param userId
	 * @param orderBy
	 * @param conditions
	 * @return a list of {@link WorkoutSummary} objects, or null without a store
	 */
	protected List<WorkoutSummary> getWorkoutList(long userId, SummaryField orderBy,
			FilterCondition[] conditions,Integer limit,Integer offset) {
		return (store == null) ? null : store.getFilteredWorkoutResults(userId, orderBy,
				conditions,limit,offset);
	}
	
	/**
	 * Samples a list of route points through the store.
	 *
	 * @param points
	 * @return a list containing the sampled points
	 */
	public List<GpsPoint> filterItems(List<GpsPoint> points) {
		return store.sampleRoutePoints(points);
	}
	
	/**
	 * Retrieves the workout results for a workout code type.
	 *
	 * @param ascending
	 * @return a list of {@link WorkoutSummary} objects, or null without a store
	 */
	protected List<WorkoutSummary> getListByType(boolean ascending, WorkoutCodeType workoutCodeType) {
		return store == null ? null : store.getWorkoutResultList(ascending,workoutCodeType);
	}

	/**
	 * Called from init each time it runs, replacing any earlier store.
	 */
	protected abstract ResultStore2 createStore(Context context);
	
	/**
	 * Creates a {@link WorkoutDetail} object for a workout given the results
	 * summary, attaches its laps and saves it.
	 *
	 * @param ownerId
	 * @param result
	 * @return the saved detail, or null if it could not be saved
	 */
	protected WorkoutDetail buildResultRecord(Context context, long ownerId,
			WorkoutSummary result) {
		WorkoutDetail workout = new WorkoutDetail();
		workout.setWorkoutSummary(result);
		// Splits are looked up from the summary's start time, original start time and end timestamp.
		List<VoiceStampRecord> splits = store.getSplitsInRange(result.getUserId(),result.getOriginalStartTime(),result.getEndTimestamp());
		workout.setVoiceStampList(splits);
		// Null here tells the caller the detail was not saved. sendResult turns that into message
		// 102.
		if ((store == null) || !store.loadWorkoutFromFile(workout)) {
			return null;
		}
		return workout;
	}
	
	/**
	 * Find a result given the ID
	 *
	 * @param id
	 * @return
	 */
	protected WorkoutSummary findItem(long id) {
		return store.getWorkoutResultById(id);
	}

	/**
	 * Find a workout result.
	 *
	 * @param userId
	 * @param name
	 * @return an instance of {@link WorkoutSummary}, or null
	 */
	protected WorkoutSummary findItemByKey(long userId, String name) {
		return (store == null) ? null : store.getWorkoutResultByTimeAndName(userId,name);
	}
	
	protected PaceTracker getSummary(long userId, int from, int to) {
		return (store == null) ? null : store.getWorkoutSummary(userId, from, to);
	}
	
	/**
	 * Sends a result to the handler, or an error if there is none.
	 *
	 * @param result
	 */
	protected void sendResult(WorkoutDetail result) {
		if (result != null) {
			// Message 100 carries the detail and message 102 carries nothing. ResultLoader uses
			// the same codes.
			sendMessage(100,result);
		} else {
			sendMessage(102);
		}
	}
	
	/**
	 * Stores a workout given all known details.
	 * <p>
	 * The workout is given as a {@link WorkoutDetail} object.
	 *
	 * @param ownerId
	 * @param details
	 * @return true if successful
	 */
	protected boolean updateResult(long ownerId, WorkoutDetail details) {
		return (store != null) && store.saveWorkoutResult(ownerId, details);
	}
	
	/**
	 * Removes the stored workout files of an owner.
	 *
	 * @param context
	 * @param ownerId
	 * @return true if successful
	 */
	protected boolean clearData(Context context, long ownerId) {
		return (store != null) && store.deleteUserData(context, ownerId);
	}
	
	/**
	 * Loads a result on a new thread and sends it to the handler.
	 *
	 * @param context
	 * @param ownerId
	 * @param resultId
	 * @return true if the thread was started, otherwise false
	 */
	protected boolean loadResultAsync(Context context, long ownerId, long resultId) {
		if (store == null) {
			return false;
		}
		
		// The loader runs on its own thread, so the store reads and buildResultRecord run off the
		// caller's thread. The thread is not kept, and results only come back through handler
		// messages.
		Thread executor = new Thread(new ResultLoader(this,
				resultId, context, ownerId));
		
		executor.start();
		return true;
	}
	
	protected boolean saveItem(WorkoutSummary result) {
		return (store != null) && store.updateWorkoutResult(result);
	}
	
	/**
	 * Flags a {@link WorkoutSummary} object with a deleted state.
	 *
	 * @param deleted
	 * @param result
	 * @return
	 */
	protected boolean updateItem(boolean deleted, WorkoutSummary result) {
		return (store != null) && store.updateWorkoutSyncState(deleted, result);
	}
	
	protected boolean deleteItemIds(long[] resultIds) {
		return (store != null) && store.deleteWorkoutResults(resultIds);
	}
	
	protected Bitmap getBitmap(WorkoutDetail workout) {
		return store.refreshRouteImage(workout);
	}
	
	public WorkoutSummary getItemById(long id) {
		return (store == null) ? null : store.getWorkoutResultById(id);
	}
	
	protected boolean removeItemIds(long[] splitIds) {
		return (store != null) && store.deleteSplits(splitIds);
	}
	
	/**
	 * Gets the latest workout result of a user.
	 *
	 * @param userId
	 * @return
	 */
	protected WorkoutSummary getLatestItem(long userId) {
		return (store == null) ? null : store.getWorkoutResultByStartTime(userId);
	}
	
	/**
	 * Gets the identifier of the last workout.
	 *
	 * @param userId
	 * @return the last workout id, or -1 without a store
	 */
	protected long getLastWorkoutId(long userId) {
		// Callers must treat -1 as the no-store case, not as a workout id.
		return ((store == null) ? -1 : store.getLastWorkoutId(userId));
	}
	
	protected List<VoiceStampRecord> getSegments(long workoutId) {
		return (store == null) ? null : store.getSplitsForWorkout(workoutId);
	}
	
	protected boolean isPresent(long workoutId) {
		return (store != null) && store.hasWorkoutData(workoutId);
	}
	
	protected VoiceStampRecord getSegment(long id) {
		return (store == null) ? null : store.getSplitById(id);
	}

	protected WorkoutDetail getResultById(long workoutId) {
		return (store == null) ? null : store.getWorkoutResultWithDetails(workoutId);
	}
	
	protected File getFileFor(long workoutId) {
		return store.getWorkoutDirectory(workoutId);
	}
	
	@Override
	public void init(Context context) {
		store = createStore(context);
	}

}
