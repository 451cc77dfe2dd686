/*
 * Abstract param whose bundle creation and extra-field writing both just delegate to ParamBase; it
 * does not override applyWorkout, so the run step is left to its subclasses or to the inherited
 * definition.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

/**
 * 固有の設定項目を持たない{@link ParamBase}の抽象実装を提供する。
 * <p>
 *
 */
public abstract class AbstractPassParam extends ParamBase {

    @Override
    protected TrainingSettings createBundle(KeyValueStore store, StateInfo state) {
        return super.createBundle(store, state);
    }

    @Override
    public void writeExtras(KeyValueStore store, TrainingSettings settings) {
        super.writeExtras(store, settings);
    }

}
