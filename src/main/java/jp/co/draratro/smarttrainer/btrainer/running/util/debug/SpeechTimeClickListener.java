package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;

class SpeechTimeClickListener implements View.OnClickListener {
    final DebugSpeechActivity activity;
    SpeechTimeClickListener (DebugSpeechActivity activity) { this.activity = activity; };

    /**
     * report the press seekbar value_time
     */
    @Override
    public void onClick(View v) {
        RunStats runStats = new RunStats();
        // Progress is passed unscaled as the elapsed time in milliseconds; the time label divides it
        // by 1000.
        runStats.setElapsedTime(activity.timeSeekBar.getProgress());
        activity.musicPlayer.playCueFromCode("G-1", runStats);
    }
}
