/*
 * Abstract param with no settings of its own: bundle creation and extra-field writing only
 * delegate to ParamBase, and applyWorkout is overridden to do nothing, so subclasses inherit an
 * empty run step unless they override it.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

public abstract class AbstractIdleParam extends ParamBase {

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
