package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.data.CreatorWopp;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Creator;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.catalog.CreatorItem;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.catalog.WorkoutPackageCardItem;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.TrainingLog;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.schedule.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutSchedule;

/**
 * Stores workout plan content: creators, plans, schedules, training logs and per-locale values,
 * keyed by ids and package versions.
 */
public interface SessionStore {

    String findKey(long id);

    String findValue(String key);

    public List<WorkoutPlan> getWorkoutPlans(String creatorId, String lang);

    WorkoutSchedule getSchedule(long packageVersion, String id);

    boolean isReady();

    boolean saveSchedule(long packageId, String id, long value);

    boolean saveCreator(long id, Creator creator, String displayName);

    /**
     * Migration takes a context and two version numbers, as the other migrate methods do.
     */
    public boolean migrateSessions(Context oldContext, int currentVersion, int codeVersion);

    public boolean setSessionTime(String strTimeStamp, long sessionId);

    /**
     * Saves a list of locale names together with a selected Locale and a timestamp string.
     */
    public boolean saveLocales(List<String> locales, Locale setLocale, String timeStamp);

    boolean setLocale(Locale locale, String id);

    boolean saveTrainingLog(TrainingLog trainingLog);

    public boolean setEnabled(boolean enabled);

    /**
     * Returns an array of values for one column, selected by locale and id.
     */
    String[] getLocaleValues(Locale locale, String id, String col);

    long getTime(long packageVersion, String id);

    public String getValue(String strTimeStamp, String version, String updated_at);

    /**
     * Training logs are read either as a full list or one at a time by workout id.
     */
    List<TrainingLog> getTrainingLogs();

    public WorkoutPlan getWorkoutPlan(String packageId, String version);

    WorkoutPlanPackage getPlanPackage(String key);

    CreatorWopp getCreatorWopp(long packageVersion);

    boolean removeLocale(Locale locale, String id);

    boolean setLocaleValue(Locale locale, String id, String value);

    public List<CreatorItem> getCreators(String locale);

    List<WorkoutPackageCardItem> findPackages(String locale, String type);

    boolean deleteSchedule(long packageId, String id);

    String getDisplayName(String creatorId, String value);

    TrainingLog getTrainingLog(String workoutId);

    boolean updateKey(long packageVersion, String packageId);

}
