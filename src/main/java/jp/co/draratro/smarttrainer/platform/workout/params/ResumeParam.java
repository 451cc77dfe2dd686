/*
 * Param that resumes the music player when applied; it keeps no settings, so loading and saving
 * only delegate to ParamBase.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.music.MusicPlayerProxy;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

public class ResumeParam extends ParamBase {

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
        // The proxy must have been set on the holder beforehand, because a null proxy makes the
        // resume call throw NullPointerException.
        MusicPlayerProxy<?> proxy = shTarget.getMusic();
        proxy.resume();
    }

}
