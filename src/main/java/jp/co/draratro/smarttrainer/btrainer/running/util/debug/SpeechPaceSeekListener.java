/*
 * Shows the pace bar's position on the pace label, formatted by DateUtils.formatPace and followed
 * by /km.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.widget.SeekBar;

import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;

class SpeechPaceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final DebugSpeechActivity activity;
    SpeechPaceSeekListener (DebugSpeechActivity activity) { this.activity = activity; };

    /**
     * show the seekbar position value_pace
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser ) {
        // The pace click listener inverts this same raw progress into a speed, so the label and
        // the spoken cue start from one value.
        activity.paceButton.setText(DateUtils.formatPace(activity.paceSeekBar.getProgress())+" /km");
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
