/*
 * Param that shifts the music tempo by a stored offset: the offset is read from the "Diff" key on
 * load or given through setDiff, cached in diffValue, written back under "Diff" on save, and added
 * to the player's current tempo when applied.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.music.MusicPlayerProxy;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

public class DiffParam extends ParamBase {

    /**
     * Offset added to the current tempo; it stays 0 until createBundle or setDiff assigns it.
     */
    private int diffValue = 0;

    @Override
    protected TrainingSettings createBundle(KeyValueStore store, StateInfo info) {
        TrainingSettings settings = super.createBundle(store, info);

        settings.putInt("Diff", store.getInt("Diff"));
        diffValue = store.getInt("Diff");

        return settings;
    }

    public void setDiff(int value) {
        TrainingSettings settings = new TrainingSettings();
        settings.putObject("Diff", value);
        diffValue = value;
        super.setBundle(settings);
    }

    @Override
    public void writeExtras(KeyValueStore store, TrainingSettings settings) {
        super.writeExtras(store, settings);

        store.putInt("Diff", settings.getInt("Diff"));
    }

    @Override
    public void applyWorkout(TargetHolder shTarget) {
        MusicPlayerProxy<?> proxy = shTarget.getMusic();
        // The change is relative: with a tempo of 120 and diffValue -5 the new tempo is 115, and
        // applying again gives 110.
        proxy.setTempo(proxy.getTempo() + diffValue);
    }

}
