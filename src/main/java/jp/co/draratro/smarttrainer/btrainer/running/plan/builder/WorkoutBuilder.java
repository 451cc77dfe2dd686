package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

/**
 * Turns one workout entry of a plan store into a workout; the getters reflect the last build.
 */
public interface WorkoutBuilder {

    public String getName();

    /**
     * Builds a workout from the given store.
     *
     * @param workout
     * @param context
     * @return false if this object can't be built
     */
    public boolean build(KeyValueStore workout, BuildContext context);

    public String getTitle();

    public WorkoutType getWorkoutType();
}
