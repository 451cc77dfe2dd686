package jp.co.draratro.smarttrainer.btrainer.running.plan.model;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * A single workout. Package id and plan id come from the enclosing package and plan, not from its
 * own JSON.
 */
public class Workout extends DefaultEntity {
    private String workoutId = null;
    private String planPackageId = null; // From WorkoutPlanPackage
    private String workoutPlanId = null; // From WorkoutPlan

    private WorkoutType workoutType = null;

    public void setPlanPackageId(String planPackageId) {
        this.planPackageId = planPackageId;
    }

    public void setWorkoutType(WorkoutType workoutType) {
        this.workoutType = workoutType;
    }

    public void fromJson(KeyValueStore json) {
        setWorkoutId(json.getString("WorkoutID"));
        setWorkoutType(WorkoutType.fromLabel(json.getString("WorkoutType")));
    }

    public void setWorkoutPlanId(String workoutPlanId) {
        this.workoutPlanId = workoutPlanId;
    }

    public String getPlanPackageId() {
        return planPackageId;
    }

    public void setWorkoutId(String workoutId) {
        this.workoutId = workoutId;
    }

    public String getWorkoutPlanId() {
        return workoutPlanId;
    }

    public String getWorkoutId() {
        return workoutId;
    }

    public WorkoutType getWorkoutType() {
        return workoutType;
    }

    /**
     * Package id and plan id are not written here; on read they are copied again from the parents.
     * workoutType must be non-null.
     */
    public KeyValueStore toJsonObject() {
        JsonKeyValueStore json = new JsonKeyValueStore();
        json.putString("WorkoutID", getWorkoutId());
        json.putString("WorkoutType", getWorkoutType().toString());
        return json;
    }
}
