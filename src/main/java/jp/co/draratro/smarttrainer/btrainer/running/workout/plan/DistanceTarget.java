/*
 * Holds a goal type with a double amount. PaceWorkout.parse fills one as the progress step: TIME
 * with 300000 (5 × 60 × 1000 ms) for jogging, otherwise DISTANCE with 1000 meters.
 */
package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;

public class DistanceTarget {
    private WorkoutGoalType targetType;
    private double value;

    public WorkoutGoalType getTargetType() {
        return targetType;
    }

    public void setTargetType(WorkoutGoalType targetType) {
        this.targetType = targetType;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
