/*
 * Shows the speed bar's position as km/h with one decimal, the same scale the speed click listener
 * converts to a speed.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.widget.SeekBar;

import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

class SpeechSpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final DebugSpeechActivity activity;
    SpeechSpeedSeekListener (DebugSpeechActivity activity) { this.activity = activity; };

    /**
     * show the seekbar position value_speed
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser ) {
        // Reads the activity's speed bar rather than the progress argument; progress 125 shows
        // "12.5 km/h".
        activity.speedButton.setText(TextFormat.formatNumber(activity.speedSeekBar.getProgress() / 10.0, 1, true)+" km/h");
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
