/*
 * Param that keeps no settings of its own and does nothing when applied; bundle creation and
 * extras writing just delegate to ParamBase.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

public class ReadyParam extends ParamBase {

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
