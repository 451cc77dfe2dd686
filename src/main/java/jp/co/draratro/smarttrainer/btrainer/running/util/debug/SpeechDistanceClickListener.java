/*
 * Speaks cue G-2 for the value chosen on the distance bar, set as the only figure on a new
 * RunStats.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;

class SpeechDistanceClickListener implements View.OnClickListener {
    final DebugSpeechActivity activity;
    SpeechDistanceClickListener (DebugSpeechActivity activity) { this.activity = activity; };

    /**
     * report the press seekbar value_distance
     */
    @Override
    public void onClick(View v) {
        RunStats runStats = new RunStats();
        // Progress is in tenths, so 55 shows 5.5 on the label and gives 5.5 × 1000 = 5500.0 here.
        runStats.setDistance(activity.distanceSeekBar.getProgress() / 10.0 * 1000.0);
        activity.musicPlayer.playCueFromCode("G-2", runStats);
    }
}
