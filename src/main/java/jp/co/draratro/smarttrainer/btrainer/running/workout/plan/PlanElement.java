/*
 * Contract for plan items that fill themselves from a store through parse, which returns false on
 * rejected input.
 */
package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public interface PlanElement {

    boolean parse(KeyValueStore workoutPlanStore, WorkoutSettings settings);

    String getTitle();

    String getDescription();

}
