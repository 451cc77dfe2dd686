/*
 * Param that adds no settings and does nothing when applied; loading and saving go only through
 * ParamBase, so just its type name and an empty contribution to the extras store are kept.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

public class IdleParam extends ParamBase {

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
