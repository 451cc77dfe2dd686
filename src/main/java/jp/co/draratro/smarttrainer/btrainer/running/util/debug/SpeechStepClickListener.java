package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;

class SpeechStepClickListener implements View.OnClickListener {
    final DebugSpeechActivity activity;
    SpeechStepClickListener (DebugSpeechActivity activity) { this.activity = activity; };

    /**
     * report the press seekbar value_step
     */
    @Override
    public void onClick(View v) {
        RunStats runStats = new RunStats();
        // The step bar's progress is stored unscaled as the step count, matching the number on the
        // step label.
        runStats.setStepCount(activity.stepSeekBar.getProgress());
        activity.musicPlayer.playCueFromCode("G-16", runStats);
    }
}
