package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.CreatorWopp;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Creator;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.catalog.PlanCategory;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.catalog.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.progress.TrainingDefinition;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutSchedule;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;

/**
 * Reads plan catalog data for a language, falling back to English. init must run before any other
 * call, because every method reads the store it sets.
 */
public class LocalizedDataService extends HandlerHolder {

    private SessionStore dataStore;

    public LocalizedDataService() {
    }

    public long findIdByName(long userId, String name) {
        return dataStore.findIdByName(userId, name);
    }

    public String getNameById(long id) {
        return dataStore.getNameById(id);
    }

    /**
     * Only the language part of the locale is used, so "en_US" and "en_GB" read the same data. A
     * null or empty list is retried in English, and that result is returned as is, even if empty
     * or null.
     */
    public List<PlanCategory> getCategories(Locale locale) {
        List<PlanCategory> result = dataStore.getCategories(locale.getLanguage());
        if (result == null || result.isEmpty()) {
            result = dataStore.getCategories(Locale.ENGLISH.toString());
        }
        return result;
    }

    /**
     * A missing item is retried in English. The result is null if English lacks it too.
     */
    public WorkoutPlanPackage getLocalizedItem(Locale locale, String id) {
        WorkoutPlanPackage item = dataStore.getLocalizedItem(locale.getLanguage(), id);
        if (item == null) {
            item = dataStore.getLocalizedItem(Locale.ENGLISH.toString(), id);
        }
        return item;
    }

    /**
     * Not keyed by language, so there is no English fallback.
     */
    public TrainingDefinition getTrainingDefinition(String id) {
        TrainingDefinition item = dataStore.getTrainingDefinition(id);
        return item;
    }

    public boolean saveEntry(long sessionId, String packageId, long appId) {
        return dataStore.saveEntry(sessionId, packageId, appId);
    }

    public List<WorkoutPlanPackage> getItemList(Locale locale, String categoryId) {
        // Same fallback as getCategories: a null or empty list for the language is retried in
        // English.
        List<WorkoutPlanPackage> result = dataStore.getItemList(locale.getLanguage(), categoryId);
        if (result == null || result.isEmpty()) {
            result = dataStore.getItemList(Locale.ENGLISH.toString(), categoryId);
        }
        return result;
    }

    public WorkoutSchedule getEntry(long sessionId, String packageId) {
        return dataStore.getEntry(sessionId, packageId);
    }

    public CreatorWopp getStatus(long sessionId) {
        return dataStore.getStatus(sessionId);
    }

    public List<WorkoutPlan> getSubItemList(Locale locale, String packageId) {
        List<WorkoutPlan> result = dataStore.getSubItemList(locale.getLanguage(), packageId);
        if (result == null || result.isEmpty()) {
            result = dataStore.getSubItemList(Locale.ENGLISH.toString(), packageId);
        }
        return result;
    }

    public boolean removeEntry(long sessionId, String packageId) {
        return dataStore.removeEntry(sessionId, packageId);
    }

    public boolean addEntry(long sessionId, String packageId) {
        // The creator comes from the package id prefix, so the id alone decides which creator the
        // entry is stored under.
        Creator creator = Creator.fromIdPrefix(packageId);
        return dataStore.addEntry(sessionId, creator, packageId);
    }

    /**
     * Unlike the getters above, these pass the whole locale on and do no English fallback.
     */
    public boolean isDownloaded(Locale locale, String categoryId) {
        return dataStore.isDownloaded(locale, categoryId);
    }

    public boolean isAvailable(Locale locale, String categoryId) {
        return dataStore.isAvailable(locale, categoryId);
    }

    @Override
    public void init(Context context) {
        this.dataStore = ManagerProvider.getSessionStore(context);
    }
}
