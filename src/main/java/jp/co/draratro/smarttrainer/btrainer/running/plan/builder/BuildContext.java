package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;

/**
 * Shared state for every builder of one plan. WorkoutPlanBuilder.populate sets the type and unit
 * before any group is built. The max and rest heart rates stay 0 here.
 */
public class BuildContext {

    private int maxHeartRate = 0;

    private int restHeartRate = 0;

    private WorkoutType workoutType;
    private DistanceUnit distanceUnit;

    public WorkoutType getWorkoutType() {
        return workoutType;
    }

    public void setWorkoutType(WorkoutType workoutType) {
        this.workoutType = workoutType;
    }

    public void setDistanceUnit(DistanceUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public int getRestHeartRate() {
        return restHeartRate;
    }

    public BuildContext() {
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }
}
