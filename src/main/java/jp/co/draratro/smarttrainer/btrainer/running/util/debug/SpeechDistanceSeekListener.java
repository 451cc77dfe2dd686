/*
 * Shows the distance bar's position as a one-decimal number, the same scale the distance click
 * listener multiplies by 1000.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.widget.SeekBar;

import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

class SpeechDistanceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final DebugSpeechActivity activity;
    SpeechDistanceSeekListener (DebugSpeechActivity activity) { this.activity = activity; };

    /**
     * show the seekbar position value_distance
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser ) {
        // Uses the progress argument directly: 55 / 10.0 = 5.5 is formatted with one decimal.
        activity.distanceButton.setText(String.valueOf(TextFormat.formatNumber(progress / 10.0,1,true)));
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
