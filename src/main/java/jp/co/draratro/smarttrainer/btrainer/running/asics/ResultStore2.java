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

/**
 * Stores workout summaries, details, voice stamps and GPS data; most lookups go by long id, some
 * by string key.
 */
public interface ResultStore2 {

    public List<WorkoutSummary> getAllSummaries();

    List<WorkoutSummary> getSummariesSince(long lastModified);

    public List<VoiceStampRecord> getVoiceStamps(long sessionId, long start, long end);

    /**
     * Filtered query; limit and offset are boxed Integers and can therefore be passed as null.
     */
    List<WorkoutSummary> querySummaries(long lastUpdated, SummaryField fields, FilterCondition[] filter, Integer limit, Integer offset);

    List<GpsPoint> processGpsPoints(List<GpsPoint> gpsData);

    List<WorkoutSummary> getSummariesByCode(boolean isDefault, WorkoutCodeType byLevelAndDistance);

    WorkoutSummary getSummary(long summaryId, String pattern);

    WorkoutSummary getSummaryByKey(String key);

    PaceTracker getPaceTracker(long sessionId, int selectedUnit, int numMeasurements);

    boolean saveVoiceStamps(long oldDetailKey, List<VoiceStampRecord> orphans);

    public boolean saveWorkoutDetail(long index, WorkoutDetail workoutDetail);

    /**
     * prepareStorage and hasSpaceFor both take a Context, so storage checks depend on the one the
     * caller passes.
     */
    boolean prepareStorage(Context activity);

    public boolean migrateSummaries(Context currentContext, int currentVersion, int clientVersion);

    boolean hasSpaceFor(Context context, long i);

    boolean setSummaryTimestamp(String old, long newKey);

    boolean saveVoiceStamp(VoiceStampRecord v);

    public boolean saveDetail(WorkoutDetail workoutDetail);

    public boolean saveSummary(WorkoutSummary workoutSummary);

    /**
     * Overload with a leading boolean flag; the one-argument form above takes only the summary.
     */
    boolean saveSummary(boolean update, WorkoutSummary summary);

    /**
     * Bulk deletes take arrays of ids; single deletes take one id or one object.
     */
    boolean deleteWorkouts(long[] workoutSummaryIds);

    List<VoiceStampRecord> getAllVoiceStamps();

    VoiceStampRecord getVoiceStampByKey(String key);

    WorkoutSummary getSummaryById(long summaryId);

    boolean setSummaryKey(long summaryId, String key);

    boolean setSummaryEndTime(String key, long newValue);

    boolean deleteDetail(WorkoutDetail workoutDetail);

    boolean deleteWorkoutDetails(long[] ids);

    /**
     * Returns a Bitmap built from one workout detail.
     */
    Bitmap renderGraph(WorkoutDetail workoutDetail);

    WorkoutSummary findSummary(long summaryId);

    boolean setDetailKey(long detailId, String key);

    long getDuration(long sessionId);

    VoiceStampRecord getVoiceStamp(long record);

    List<VoiceStampRecord> getVoiceStampsForSession(long summaryId);

    boolean isArchived(long summaryId);

    WorkoutDetail getWorkoutDetail(long detailId);

    boolean deleteWorkout(long value);

    File getDataFile(long value);
}
