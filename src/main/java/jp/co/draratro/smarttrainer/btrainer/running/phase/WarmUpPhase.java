/*
 * Warm-up phase that parses its description string as JSON and loads it through the inherited
 * load, always reporting a FREE goal type and the WARM_UP workout type.
 */
package jp.co.draratro.smarttrainer.btrainer.running.phase;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * <p>ウォームアップフェーズクラス。</p>
 */
public class WarmUpPhase extends BasePhase {

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDescription(String description) {
        // Parsing here replaces the inherited setDescription, which this override never calls.
        JsonKeyValueStore obj = new JsonKeyValueStore(description);
        load(obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void load(JsonKeyValueStore obj) {
        super.load(obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WorkoutGoalType getTargetType() {
        return WorkoutGoalType.FREE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WorkoutType getWorkoutType() {
        // Fixed value; the inherited workoutType field is not consulted.
        return WorkoutType.WARM_UP;
    }
}
