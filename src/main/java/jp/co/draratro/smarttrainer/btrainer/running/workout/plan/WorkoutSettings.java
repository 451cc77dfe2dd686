/*
 * Parse-time context passed down the plan tree. WorkoutPackage.parse sets the type and unit,
 * WorkoutPlan reads the type, and PaceWorkout reads the type, unit and distance.
 */
package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;

public class WorkoutSettings {
    private DistanceUnit unit;
    private WorkoutType type;
    /**
     * Stays 0.0 until setDistance is called. PaceWorkout passes it with METER to
     * HeartRateUtils.paceToHeartRate to derive the start offset.
     */
    private double distance;

    public void setType(WorkoutType type) {
        this.type = type;
    }

    public void setUnit(DistanceUnit unit) {
        this.unit = unit;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public WorkoutType getType() {
        return this.type;
    }

    public DistanceUnit getUnit() {
        return this.unit;
    }

    public double getDistance() {
        return this.distance;
    }

}
