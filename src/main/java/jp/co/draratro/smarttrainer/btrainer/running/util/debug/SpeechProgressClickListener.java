/*
 * Speaks cue G-10 with the calorie bar's value as the only figure set on a new RunStats.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;

class SpeechProgressClickListener implements View.OnClickListener {
    final DebugSpeechActivity activity;
    SpeechProgressClickListener (DebugSpeechActivity activity) { this.activity = activity; };

    /**
     * report the press seekbar value_calorie
     */
    @Override
    public void onClick(View v) {
        RunStats runStats = new RunStats();
        // Progress goes in unscaled, the same number the calorie label shows before kcal, e.g.
        // 250.
        runStats.setCalories(activity.calorieSeekBar.getProgress());
        activity.musicPlayer.playCueFromCode("G-10", runStats);
    }
}
