/*
 * Speaks cue G-6 for the speed bar's value, stored on a new RunStats.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;

class SpeechSpeedClickListener implements View.OnClickListener {
    final DebugSpeechActivity activity;
    SpeechSpeedClickListener (DebugSpeechActivity activity) { this.activity = activity; };

    /**
     * report the press seekbar value_speed
     */
    @Override
    public void onClick(View v) {
        RunStats runStats = new RunStats();
        // Progress is tenths of km/h and dividing by 3.6 converts to m/s, so 100 gives 10.0 km/h
        // and about 2.778.
        runStats.setSpeed(activity.speedSeekBar.getProgress() / 10.0 / 3.6);
        activity.musicPlayer.playCueFromCode("G-6", runStats);
    }
}
