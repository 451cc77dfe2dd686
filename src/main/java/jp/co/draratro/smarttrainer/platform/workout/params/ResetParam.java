/*
 * Param that resets the music player when applied; it has no settings of its own, so loading and
 * saving go only through ParamBase.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.music.MusicPlayerProxy;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

public class ResetParam extends ParamBase {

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
        // getMusic returns the proxy as set, so a holder without setMusic called yields null here
        // and reset throws NullPointerException.
        MusicPlayerProxy<?> proxy = shTarget.getMusic();
        proxy.reset();
    }

}
