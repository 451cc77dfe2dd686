/*
 * Callback fired when a music tempo setting changes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

public interface OnMusicTempoSettingChangedListener {
    public void onMusicTempoSettingChanged();
}
