/*
 * Makes the goal type settable per instance; getTargetType returns the inherited field that load
 * or setTargetType fills.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * The workout types with goal target.
 * 
 *
 */
public abstract class TargetBasedWorkout extends TargetValueWorkout {

    public void setTargetType(WorkoutGoalType targetType) {
        this.targetType = targetType;
    }

    @Override
    public WorkoutGoalType getTargetType() {
        return targetType;
    }
    
}
