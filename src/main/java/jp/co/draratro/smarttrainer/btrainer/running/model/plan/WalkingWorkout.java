/*
 * Step-goal walking workout with no fields of its own: setDescription parses a JSON string into a
 * store for load, load and toParams defer wholly to TargetValueWorkout, the STEP goal and WALKING
 * types identify it, and serialize emits the params as JSON text.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * ウォーキングワークアウトの詳細設定(walking)を扱うクラス.
 */
public class WalkingWorkout extends TargetValueWorkout {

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
        return WorkoutGoalType.STEP;
    }

    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.WALKING;
    }

    @Override
    public String serialize() {
        return toParams().toString();
    }

}
