/*
 * Speaks cue G-5, turning the pace bar's position into a speed stored on a new RunStats.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;

class SpeechPaceClickListener implements View.OnClickListener {
    final DebugSpeechActivity activity;
    SpeechPaceClickListener (DebugSpeechActivity activity) { this.activity = activity; };

    /**
     * report the press seekbar value_pace
     */
    @Override
    public void onClick(View v) {
        RunStats runStats = new RunStats();
        // Speed is 1000 divided by the progress, so 300 gives about 3.333.
        runStats.setSpeed(1.0 / activity.paceSeekBar.getProgress() * 1000.0);
        activity.musicPlayer.playCueFromCode("G-5", runStats);
    }
}
