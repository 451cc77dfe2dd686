/*
 * Stored form of one plan in a package: its id, its package id, the day gap from the previous plan
 * and its workouts. fromJson rebuilds the plan from a store and gives each Workout the plan and
 * package ids. toJsonObject writes the plan back using each workout's own store. The package id is
 * not read from the plan's JSON; the caller sets it before fromJson.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

public class WorkoutPlan extends DefaultEntity {

    private String workoutPlanId = null;

    private String planPackageId = null; // from WorkoutPlanPackage

    private int daysFromPreviousPlan = 0;

    private List<Workout> workouts = null;

    public void setDaysFromPreviousPlan(int daysFromPreviousPlan) {
        this.daysFromPreviousPlan = daysFromPreviousPlan;
    }

    public void setPlanPackageId(String planPackageId) {
        this.planPackageId = planPackageId;
    }

    /**
     * planPackageId must already be set, since each workout copies it as its package id.
     */
    public void fromJson(KeyValueStore json) {
        setDaysFromPreviousPlan(json.getInt("DaysFromPreviousPlan"));
        setWorkoutPlanId(json.getString("WorkoutPlanID"));

        List<Workout> workouts = new ArrayList<>();
        // The new list is attached before the loop fills it, so the plan holds the same list the
        // loop adds to.
        setWorkouts(workouts);
        for (KeyValueStore child: json.getStoreArray("Workouts")) {
            Workout workout = new Workout();
            // Package id and plan id are set before workout.fromJson, which reads only id and
            // type, so both values are kept.
            workout.setPlanPackageId(getPlanPackageId());
            workout.setWorkoutPlanId(getWorkoutPlanId());
            workout.fromJson(child);
            workouts.add(workout);
        }
    }

    public void setWorkoutPlanId(String workoutPlanId) {
        this.workoutPlanId = workoutPlanId;
    }

    public void setWorkouts(List<Workout> workouts) {
        this.workouts = workouts;
    }

    public String getPlanPackageId() {
        return planPackageId;
    }

    public String getWorkoutPlanId() {
        return workoutPlanId;
    }

    public List<Workout> getWorkouts() {
        return workouts;
    }

    public int getDaysFromPreviousPlan() {
        return daysFromPreviousPlan;
    }

    /**
     * A null or empty workout list gives an empty store without the plan id or day gap. For
     * example, a plan with no workouts writes {}, and reading that back leaves its id unset.
     */
    public KeyValueStore toJsonObject() {

        JsonKeyValueStore json = new JsonKeyValueStore();
        if (getWorkouts() != null && getWorkouts().size() != 0) {
            KeyValueStore[] stores = new KeyValueStore[getWorkouts().size()];
            for (Workout step : getWorkouts()) {
                // Each slot comes from indexOf, which returns the first equal element's index. If
                // equals matches two entries, the later one overwrites the first slot and its own
                // slot stays null.
                stores[getWorkouts().indexOf(step)] = step.toJsonObject();
            }

            json.putString("WorkoutPlanID", getWorkoutPlanId());
            json.putInt("DaysFromPreviousPlan", getDaysFromPreviousPlan());
            json.putStoreArray("Workouts", stores);
        }
        return json;
    }
}
