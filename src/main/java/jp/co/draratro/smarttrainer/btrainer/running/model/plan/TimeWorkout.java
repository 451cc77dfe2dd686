/*
 * Time-goal workout with no fields of its own: setDescription parses a JSON string into a store
 * and hands it to load, load and toParams defer wholly to TargetValueWorkout, the TIME goal and
 * workout types identify it, and serialize emits the params as JSON text.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * 時間ワークアウトの詳細設定(time)を扱うクラス.
 */
public class TimeWorkout extends TargetValueWorkout {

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
        return WorkoutGoalType.TIME;
    }

    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.TIME;
    }

    @Override
    public String serialize() {
        return toParams().toString();
    }

}
