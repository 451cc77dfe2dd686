/*
 * Stored form of a plan package: its id, the day of week its first plan falls on, and its plans.
 * fromJson gives each plan the package id before parsing it, so the id reaches every workout.
 * toJsonObject writes the package back using each plan's store. getNextOccurrenceMillis turns the
 * stored day of week into a time in the current or the next week.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

public class WorkoutPlanPackage extends DefaultEntity {

    private String packageId = null;

    /**
     * A Calendar.DAY_OF_WEEK value, where Calendar numbers SUNDAY as 1 through SATURDAY as 7.
     */
    private int dayOfWeek;

    private List<WorkoutPlan> plans = null;

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void fromJson(JsonKeyValueStore json) {
        setPackageId(json.getString("WorkoutPlanPackageID"));
        setDayOfWeek(json.getInt("FirstPlanDayOfWeek"));
        List<WorkoutPlan> plans = new ArrayList<WorkoutPlan>();
        setPlans(plans);
        for (KeyValueStore child: json.getStoreArray("WorkoutPlans")) {
            WorkoutPlan plan = new WorkoutPlan();
            // Must come before fromJson: WorkoutPlan.fromJson copies this id onto each Workout as
            // its package id.
            plan.setPlanPackageId(getPackageId());
            plan.fromJson(child);
            plans.add(plan);
        }
    }

    public void setPlans(List<WorkoutPlan> plans) {
        this.plans = plans;
    }

    public String getPackageId() {
        return packageId;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public List<WorkoutPlan> getPlans() {
        return plans;
    }

    /**
     * Sets the stored day of week on the current time, within the calendar's current week and
     * keeping the time of day. If that moment has already passed, it adds seven days. For example,
     * on a Wednesday afternoon with MONDAY stored, this week's Monday is past, so next Monday at
     * the same time is returned.
     */
    public long getNextOccurrenceMillis() {
        Calendar whenNext = Calendar.getInstance();
        whenNext.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        if (System.currentTimeMillis() > whenNext.getTimeInMillis()) {
            whenNext.add(Calendar.DAY_OF_MONTH, 7);
        }
        return whenNext.getTimeInMillis();
    }

    public JsonKeyValueStore toJsonObject() {

        JsonKeyValueStore json = new JsonKeyValueStore();
        // A null or empty plan list gives an empty store without the package id or day of week.
        if (getPlans() != null && getPlans().size() !=0 ) {
            KeyValueStore[] stores = new KeyValueStore[getPlans().size()];
            for (WorkoutPlan step : getPlans()) {
                // As in WorkoutPlan, slots come from indexOf, so plans that equals matches share
                // the first slot.
                stores[getPlans().indexOf(step)] = step.toJsonObject();
            }

            json.putString("WorkoutPlanPackageID", getPackageId());
            json.putInt("FirstPlanDayOfWeek", getDayOfWeek());
            json.putStoreArray("WorkoutPlans", stores);
        }
        return json;
    }
}
