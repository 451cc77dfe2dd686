/*
 * Param that resets the workout client when applied; it has no settings of its own, so loading and
 * saving only go through ParamBase.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutClient;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

/**
 * 実行時に対象の{@link WorkoutClient}をリセットするParam。
 * <p>
 *
 */
public class ApplyParam extends ParamBase {

    @Override
    protected TrainingSettings createBundle(KeyValueStore store, StateInfo state) {
        return super.createBundle(store, state);
    }

    @Override
    public void writeExtras(KeyValueStore store, TrainingSettings settings) {
        super.writeExtras(store, settings);
    }

    @Override
    public void applyWorkout(TargetHolder shTarget) {
        // The holder returns the client exactly as it was set, so if setWorkoutTarget was never
        // called this is null and the reset call throws NullPointerException.
        WorkoutClient<?> proxy = shTarget.getWorkoutTarget();
        proxy.resetWorkout();
    }

}
