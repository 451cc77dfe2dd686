/*
 * Abstract base that stores what a concrete builder's build step produces: a name, a goal, a
 * target spec and a step index. It exposes getters only for the name and the spec, and leaves
 * build, getTitle and getWorkoutType to subclasses.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

public abstract class BaseWorkoutBuilder implements WorkoutBuilder {

    private TargetSpec workout;
    private String name;
    private TargetGoal goal;
    private int stepIndex = 0;
    private boolean completed = false;

    @Override
    public String getName() {
        return name;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGoal(TargetGoal goal) {
        this.goal = goal;
    }

    public void setWorkout(TargetSpec workout) {
        this.workout = workout;
    }

    public TargetSpec getWorkout() {
        return workout;
    }
}
