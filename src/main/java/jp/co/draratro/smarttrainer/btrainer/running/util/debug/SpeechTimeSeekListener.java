/*
 * Labels the time bar's position, held in milliseconds, by passing whole seconds to
 * DateUtils.formatHms.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.widget.SeekBar;

import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;

class SpeechTimeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final DebugSpeechActivity activity;
    SpeechTimeSeekListener (DebugSpeechActivity activity) { this.activity = activity; };

    /**
     * show the seekbar position value_time
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser ) {
        // Integer division drops the leftover milliseconds: 90500 becomes 90 before formatting.
        activity.timeButton.setText(DateUtils.formatHms(activity.timeSeekBar.getProgress() / 1000));
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
