/*
 * Serves plan and plan-package data from the session store, picking locale-specific content with
 * an English fallback. List and item lookups first query by the locale's language code. When
 * nothing usable comes back, they repeat the query with Locale.ENGLISH. Entry, schedule and status
 * methods pass session or user ids straight to the store. init must run before any call, since it
 * is the only place the store is set.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.CreatorWopp;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Creator;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutSchedule;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;

public class LocalizedDataService extends HandlerHolder {

    /**
     * Null until init runs.
     */
    private SessionStore dataStore;

    public LocalizedDataService() {
    }

    public long getPlanStartTime(long userId, String planId) {
        return dataStore.getStartTime(userId, planId);
    }

    public String getPlanId(long userId) {
        return dataStore.getPlanId(userId);
    }

    /**
     * Example: Locale.JAPAN queries "ja". A null or empty result retries with "en", and that
     * second result is returned as is, even if it is also empty or null.
     */
    public List<jp.co.draratro.smarttrainer.btrainer.running.content.Creator> getCategories(Locale locale) {
        List<jp.co.draratro.smarttrainer.btrainer.running.content.Creator> result = dataStore.getPlanPackageList(locale.getLanguage());
        if (result == null || result.isEmpty()) {
            result = dataStore.getPlanPackageList(Locale.ENGLISH.toString());
        }
        return result;
    }

    /**
     * A single item falls back only when the first lookup is null.
     */
    public WorkoutPlanPackage getLocalizedItem(Locale locale, String id) {
        WorkoutPlanPackage item = dataStore.getPlanPackage(locale.getLanguage(), id);
        if (item == null) {
            item = dataStore.getPlanPackage(Locale.ENGLISH.toString(), id);
        }
        return item;
    }

    /**
     * No locale applies here; the detail lookup uses the id alone.
     */
    public jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage getTrainingDefinition(String id) {
        jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage item = dataStore.getPlanPackageDetails(id);
        return item;
    }

    public boolean saveEntry(long sessionId, String packageId, long appId) {
        return dataStore.addPlanEntry(sessionId, packageId, appId);
    }

    /**
     * This uses the same two-step lookup as getCategories, filtered by category id.
     */
    public List<WorkoutPlanPackage> getItemList(Locale locale, String categoryId) {
        List<WorkoutPlanPackage> result = dataStore.getPlanPackages(locale.getLanguage(), categoryId);
        if (result == null || result.isEmpty()) {
            result = dataStore.getPlanPackages(Locale.ENGLISH.toString(), categoryId);
        }
        return result;
    }

    public WorkoutSchedule getEntry(long sessionId, String packageId) {
        return dataStore.getWorkoutSchedule(sessionId, packageId);
    }

    public CreatorWopp getStatus(long sessionId) {
        return dataStore.getPlanSetting(sessionId);
    }

    /**
     * This uses the same two-step lookup, keyed by package id.
     */
    public List<WorkoutPlan> getSubItemList(Locale locale, String packageId) {
        List<WorkoutPlan> result = dataStore.getPlanItems(locale.getLanguage(), packageId);
        if (result == null || result.isEmpty()) {
            result = dataStore.getPlanItems(Locale.ENGLISH.toString(), packageId);
        }
        return result;
    }

    public boolean removeEntry(long sessionId, String packageId) {
        return dataStore.removeEntry(sessionId, packageId);
    }

    /**
     * The Creator comes from the package id through Creator.fromIdPrefix, and the store saves it
     * together with the id as the session's plan setting.
     */
    public boolean addEntry(long sessionId, String packageId) {
        Creator creator = Creator.fromIdPrefix(packageId);
        return dataStore.savePlanSetting(sessionId, creator, packageId);
    }

    /**
     * This passes the whole Locale rather than its language code and has no English fallback.
     */
    public boolean isDownloaded(Locale locale, String json) {
        return dataStore.isDownloaded(locale, json);
    }

    /**
     * The answer is the result of the store's reloadPlanFiles, so each check also makes that
     * reload call.
     */
    public boolean isAvailable(Locale locale, String packageId) {
        return dataStore.reloadPlanFiles(locale, packageId);
    }

    @Override
    public void init(Context context) {
        this.dataStore = ManagerProvider.getSessionStore(context);
    }
}
