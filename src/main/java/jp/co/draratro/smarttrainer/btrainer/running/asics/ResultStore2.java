/*
 * Stores workout results as summaries with details, splits as VoiceStampRecord entries, and route
 * data. These are keyed by user, summary id, start time or a string key. Summaries and splits
 * receive their string key after creation through the guid update methods, and summaries also take
 * a usn and a sync state after sync. Results can be filtered with conditions, a limit and an
 * offset, or totalled for one user by year and month. Guest data migration, version upgrades and
 * per-user deletion take a Context.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.PaceTracker;
import jp.co.draratro.smarttrainer.btrainer.running.data.SummaryField;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.FilterCondition;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;

public interface ResultStore2 {

    public List<WorkoutSummary> getWorkoutResults();

    List<WorkoutSummary> getResultsByUserId(long userId);

    public List<VoiceStampRecord> getSplitsInRange(long userId, long startTime, long endTime);

    /**
     * The limit and offset are boxed Integers, so a caller can pass null for either.
     */
    List<WorkoutSummary> getFilteredWorkoutResults(long userId, SummaryField filter, FilterCondition[] conditions, Integer limit, Integer offset);

    List<GpsPoint> sampleRoutePoints(List<GpsPoint> gpsData);

    List<WorkoutSummary> getWorkoutResultList(boolean isDefault, WorkoutCodeType byLevelAndDistance);

    WorkoutSummary getWorkoutResultByTimeAndName(long startTime, String pattern);

    WorkoutSummary getWorkoutResultByKey(String key);

    /**
     * The month total comes back as a PaceTracker for one user, year and month.
     */
    PaceTracker getWorkoutSummary(long userId, int year, int month);

    boolean saveSplits(long userId, List<VoiceStampRecord> orphans);

    public boolean saveWorkoutResult(long userId, WorkoutDetail workoutDetail);

    boolean migrateGuestData(Context activity);

    public boolean upgradeData(Context currentContext, int currentVersion, int clientVersion);

    boolean deleteUserData(Context context, long userId);

    boolean updateWorkoutUsn(String key, long usn);

    boolean saveSyncedSplit(VoiceStampRecord v);

    public boolean loadWorkoutFromFile(WorkoutDetail workoutDetail);

    public boolean updateWorkoutResult(WorkoutSummary workoutSummary);

    boolean updateWorkoutSyncState(boolean update, WorkoutSummary summary);

    /**
     * Summaries and splits are both deleted by an array of row ids.
     */
    boolean deleteWorkoutResults(long[] workoutSummaryIds);

    List<VoiceStampRecord> getAllSplits();

    VoiceStampRecord getSplitByKey(String key);

    WorkoutSummary getWorkoutResultById(long summaryId);

    boolean updateWorkoutGuid(long summaryId, String key);

    boolean updateSplitId(String key, long newValue);

    boolean updateWorkoutFile(WorkoutDetail workoutDetail);

    boolean deleteSplits(long[] ids);

    /**
     * Produces a route Bitmap from a WorkoutDetail.
     */
    Bitmap refreshRouteImage(WorkoutDetail workoutDetail);

    WorkoutSummary getWorkoutResultByStartTime(long startTime);

    boolean updateSplitGuid(long detailId, String key);

    long getLastWorkoutId(long userId);

    VoiceStampRecord getSplitById(long record);

    List<VoiceStampRecord> getSplitsForWorkout(long summaryId);

    boolean hasWorkoutFile(long summaryId);

    WorkoutDetail getWorkoutResultWithDetails(long detailId);

    boolean hasWorkoutData(long since);

    /**
     * Maps a long value to a File directory for workout files.
     */
    File getWorkoutDirectory(long value);
}
