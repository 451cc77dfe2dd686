/*
 * Package that gives the base workout code JSON-backed key-value stores and a fresh JogPlanBuilder
 * as its factory.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout;

import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutFactory;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;

public class JogWorkoutPlanFactory extends WorkoutPackage {
    /**
     * A new builder on each call, so builders and their shared fields are not reused across
     * factories.
     */
    protected JogPlanBuilder createBuilder() {
        return new JogPlanBuilder();
    }

    @Override
    protected KeyValueStore loadJson(String json) {
        return new JsonKeyValueStore(json);
    }

    @Override
    protected KeyValueStore createJson() {
        return new JsonKeyValueStore();
    }

    /**
     * Delegates to createBuilder, so a subclass overriding createBuilder also changes the factory.
     */
    @Override
    protected WorkoutFactory createFactory() {
        return createBuilder();
    }
}
