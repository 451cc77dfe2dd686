/*
 * Holds a goal type with a whole-number target that PaceWorkout.parse fills from the stored
 * TargetType and TargetValue.
 */
package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;

public class PaceTarget {
    private WorkoutGoalType targetType;
    /**
     * In meters for DISTANCE and in milliseconds for TIME. PaceWorkout truncates a double into it,
     * so a stored 1.2345 becomes 1234.
     */
    private long targetValue;

    public WorkoutGoalType getTargetType() {
        return targetType;
    }

    /**
     * Takes a text label and converts it with WorkoutGoalType.fromLabel.
     */
    public void setTargetType(String targetType) {
        this.targetType = WorkoutGoalType.fromLabel(targetType);
    }

    public long getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(long targetValue) {
        this.targetValue = targetValue;
    }
}
