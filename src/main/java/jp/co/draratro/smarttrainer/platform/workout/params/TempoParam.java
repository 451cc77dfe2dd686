/*
 * Param that sets the music tempo to an absolute value. The value is read from the "Tempo" key
 * when loaded or given through setTempo, kept in tempoValue and in the bundle, written back under
 * "Tempo" on save, and passed to setTempo on the player when applied.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.music.MusicPlayerProxy;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

/**
 * 「TEMPO操作を行う」を表すParam。TEMPOの値を持つ。
 * <p>
 */
public class TempoParam extends ParamBase {

    /**
     * Absolute tempo, 0 until loaded or set; unlike the offset in DiffParam it ignores the
     * player's current tempo, so applying 120 twice leaves the tempo at 120.
     */
    private int tempoValue;

    @Override
    protected TrainingSettings createBundle(KeyValueStore store, StateInfo state) {
        TrainingSettings settings = super.createBundle(store, state);

        settings.putInt("Tempo", store.getInt("Tempo"));
        tempoValue = store.getInt("Tempo");

        return settings;
    }

    /**
     * テンポ値を指定する。デフォルト値は<code>0</code>。
     *
     * @param value
     *            テンポ値
     */
    public void setTempo(int value) {
        TrainingSettings settings = new TrainingSettings();
        settings.putInt("Tempo", value);
        // The field and the bundle are set together so the applied tempo matches the one
        // writeExtras saves.
        this.tempoValue = value;
        super.setBundle(settings);
    }

    @Override
    public void writeExtras(KeyValueStore store, TrainingSettings settings) {
        super.writeExtras(store, settings);

        store.putInt("Tempo", settings.getInt("Tempo"));
    }

    @Override
    public void applyWorkout(TargetHolder shTarget) {
        MusicPlayerProxy<?> proxy = shTarget.getMusic();
        proxy.setTempo(tempoValue);
    }

}
