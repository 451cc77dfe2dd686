/*
 * Param with no settings of its own: bundle creation and extra-field writing only delegate to
 * ParamBase, so saving stores its type name and an extras store this class adds nothing to, and
 * applyWorkout leaves both targets untouched.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

/**
 * HoldParamは実行時に何も行わない{@link ParamBase}である。
 * <p>
 *
 */
public class HoldParam extends ParamBase {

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

    }

}
