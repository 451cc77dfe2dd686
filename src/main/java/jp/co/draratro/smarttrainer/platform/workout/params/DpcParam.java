/*
 * Param that switches DPC on or off on the music player. On load the flag comes from the given
 * state when there is one, otherwise from the "DPC" key of the stored extras; setDpc sets it
 * directly. Both paths update the settings bundle and the dpcEnabled field, and applyWorkout
 * passes that field to setTempoApplied.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.music.MusicPlayerProxy;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

/**
 * DPCのON/OFFを行うParam。
 * <p>
 */
public class DpcParam extends ParamBase {

    /**
     * Cached flag read by applyWorkout; it is false until createBundle or setDpc runs.
     */
    private boolean dpcEnabled;

    @Override
    protected TrainingSettings createBundle(KeyValueStore store, StateInfo state) {
        TrainingSettings settings = super.createBundle(store, state);

        // Stateが指定されていればその値、なければ保存された値を用いる
        boolean restored = store.getBoolean("DPC");
        settings.putBoolean("DPC", state != null ? state.isActive() : restored);
        this.dpcEnabled = state != null ? state.isActive() : restored;

        return settings;
    }

    @Override
    public void writeExtras(KeyValueStore store, TrainingSettings settings) {
        super.writeExtras(store, settings);

        store.putBoolean("DPC", settings.getBoolean("DPC"));
    }

    @Override
    public void applyWorkout(TargetHolder shTarget) {
        MusicPlayerProxy<?> proxy = shTarget.getMusic();
        // The field, not the bundle, is what gets applied, which is why every path that sets the
        // bundle also sets dpcEnabled.
        proxy.setTempoApplied(dpcEnabled);
    }

    /**
     * DPCフラグを指定する。デフォルト値は<code>false</code>。
     *
     * @param dpc
     *            DPCフラグ
     */
    public void setDpc(boolean dpc) {
        TrainingSettings settings = new TrainingSettings();
        settings.putBoolean("DPC", dpc);
        // Setting the field together with the bundle keeps the applied flag equal to the one
        // writeExtras saves under "DPC".
        this.dpcEnabled = dpc;
        super.setBundle(settings);
    }

}
