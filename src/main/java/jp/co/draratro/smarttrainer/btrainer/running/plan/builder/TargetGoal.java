/*
 * Holds a goal type and a numeric value, which the workout builders fill in and pass to
 * BaseWorkoutBuilder.setGoal; it has setters but no getters.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;

public class TargetGoal {
    private WorkoutGoalType type;
    private double value;

    public void setValue(double value) {
        this.value = value;
    }

    public void setType(WorkoutGoalType type) {
        this.type = type;
    }
}
