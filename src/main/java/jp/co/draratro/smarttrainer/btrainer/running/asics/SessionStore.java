package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.data.CreatorWopp;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Creator;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.TrainingLog;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutSchedule;

/**
 * Stores workout plan content: creators, packages, plans, schedules and plan start dates, keyed by
 * user, package and plan ids.
 */
public interface SessionStore {

    String getPlanId(long appUserId);

    String getPlanJson(String planId);

    public List<WorkoutPlan> getPlanItems(String locale, String planPackageId);

    WorkoutSchedule getWorkoutSchedule(long appUserId, String planId);

    boolean importInitialSetup();

    boolean addPlanEntry(long userId, String planId, long startDate);

    boolean savePlanSetting(long userId, Creator creator, String woppId);

    /**
     * Migration takes a context and two version numbers, as the other migrate methods do.
     */
    public boolean migrateFiles(Context context, int from, int to);

    public boolean updateEntry(String planId, long usn);

    /**
     * Unpacks the downloaded archives into the plan's folder for the locale.
     */
    public boolean installPackageFiles(List<String> zipFiles, Locale locale, String planKey);

    boolean isDownloaded(Locale currentLocale, String planId);

    boolean saveSyncedEntry(TrainingLog planEntry);

    public boolean resetPlanRecords(boolean shouldSave);

    /**
     * Returns the plan's file paths, selected by locale, plan id and version.
     */
    String[] getPlanFilePaths(Locale currentLocale, String planId, String version);

    long getStartTime(long userId, String planId);

    public String savePlanPackageJson(String planData, String planId, String version);

    /**
     * Start dates are read either as the current user's dirty list or one at a time by plan id.
     */
    List<TrainingLog> getDirtyPlanEntries();

    public WorkoutPlanPackage getPlanPackage(String locale, String id);

    jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage getPlanPackageDetails(String planId);

    CreatorWopp getPlanSetting(long userId);

    boolean reloadPlanFiles(Locale locale, String planKey);

    boolean hasPlanFiles(Locale locale, String planId, String version);

    public List<jp.co.draratro.smarttrainer.btrainer.running.content.Creator> getPlanPackageList(String locale);

    List<WorkoutPlanPackage> getPlanPackages(String locale, String id);

    boolean deleteEntry(long appUserId, String planId);

    String savePlanJson(String planData, String planId);

    TrainingLog getEntryByName(String planId);

    boolean removeEntry(long appUserId, String planId);

    boolean updateKey(long id, String key);

}
