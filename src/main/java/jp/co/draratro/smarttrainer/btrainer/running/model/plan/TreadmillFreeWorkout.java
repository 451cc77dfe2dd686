/*
 * Free treadmill workout with no stored fields of its own: setDescription parses a JSON string and
 * passes it to load, load and toParams defer to Workout, and the FREE goal and TREADMILL_FREE
 * types identify it when serialized as JSON text.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * Treadmill Free Training
 */
public class TreadmillFreeWorkout extends Workout {

    @Override
    public double getTargetValue() {
        // A free treadmill run has no target, so this returns 0 whatever the stored params hold.
        return 0;
    }

    @Override
    public void setDescription(String description) {
        JsonKeyValueStore store = new JsonKeyValueStore(description);
        load(store);
    }

    @Override
    protected void load(JsonKeyValueStore store) {
        super.load(store);
    }

    @Override
    public JsonKeyValueStore toParams() {
        return super.toParams();
    }

    @Override
    public WorkoutGoalType getTargetType() {
        return WorkoutGoalType.FREE;
    }

    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.TREADMILL_FREE;
    }

    @Override
    public String serialize() {
        return toParams().toString();
    }
}
