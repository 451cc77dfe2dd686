/*
 * Workout with a calorie target: it adds no fields, so loading and serializing go through the
 * TargetValueWorkout chain unchanged, and only the fixed CALORIE goal and workout type differ.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * Definition of workout type with target calorie.
 * 
 *
 */
public class CalorieWorkout extends TargetValueWorkout {
    
    @Override
    public void setDescription(String description) {
        // The description is a JSON string parsed into a key-value store and then loaded through
        // the superclass load chain.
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
        return WorkoutGoalType.CALORIE;
    }
    
    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.CALORIE;
    }

}
