/*
 * Workout with no target: getTargetValue is fixed at 0, FREE is both goal and workout type, and
 * loading and serializing use only the base Workout keys.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * Definition of the workout type without menu and target.
 * 
 *
 */
public class FreeWorkout extends Workout {

    @Override
    public double getTargetValue() {
        // Returns 0 regardless of the description, since the base load reads no target value.
        return 0;
    }
    @Override
    public void setDescription(String description) {
        JsonKeyValueStore params = new JsonKeyValueStore(description);
        load(params);
    }
    @Override
    protected void load(JsonKeyValueStore params) {
        super.load(params);
    }
    @Override
    public JsonKeyValueStore toParams() {
        return super.toParams();
    }
    @Override
    public String serialize() {
        return toParams().toString();
    }

    @Override
    public WorkoutGoalType getTargetType() {
        return WorkoutGoalType.FREE;
    }

    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.FREE;
    }

}
