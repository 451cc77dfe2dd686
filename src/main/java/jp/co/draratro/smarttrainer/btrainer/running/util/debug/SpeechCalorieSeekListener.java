/*
 * Keeps the calorie label in step with its seek bar, showing the bar's value followed by kcal.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.widget.SeekBar;

class SpeechCalorieSeekListener implements SeekBar.OnSeekBarChangeListener {
    final DebugSpeechActivity activity;
    SpeechCalorieSeekListener (DebugSpeechActivity activity) { this.activity = activity; };

    /**
     * show the seekbar position value_calorie
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser ) {
        // Reads the activity's calorie bar, not the progress argument, so progress 250 shows "250
        // kcal" whichever bar fired the event.
        activity.calorieButton.setText(String.valueOf(activity.calorieSeekBar.getProgress())+" kcal");
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
