/*
 * Fills one RunStats with random figures and plays the fixed list of cue codes against it in turn,
 * so each cue can be heard with varied values from one click.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

import java.util.Random;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;

class SpeechRandomSampleListener implements View.OnClickListener {
    final DebugSpeechActivity activity;
    SpeechRandomSampleListener (DebugSpeechActivity activity) { this.activity = activity; };


    @Override
    public void onClick(View v) {
        // Seeded from the current time, so each click draws new figures.
        Random rnd = new Random(System.currentTimeMillis());
        RunStats runStats = new RunStats();
        // Ranges: calories 0–999, distance 0 to under 100,000, elapsed time whole minutes 0–59 in
        // milliseconds, e.g. 59*60*1000 = 3,540,000.
        runStats.setCalories(rnd.nextInt(1000));
        runStats.setDistance(rnd.nextDouble()*100.0*1000.0);
        runStats.setElapsedTime(rnd.nextInt(60)*60*1000);
        // Heart rate is 0–199, speed is fixed at 10.0 and step count is 0–9999, since nextInt's
        // bound is exclusive.
        runStats.setHeartRate(rnd.nextInt(200));
        runStats.setSpeed(10.0);
        runStats.setStepCount(rnd.nextInt(10000));
        // Every cue shares this one RunStats object and is requested in the order written; whether
        // cues overlap or queue is up to playCueFromCode.
        activity.musicPlayer.playCueFromCode("CC-01", runStats);
        activity.musicPlayer.playCueFromCode("CC-02", runStats);
        activity.musicPlayer.playCueFromCode("CC-03", runStats);
        activity.musicPlayer.playCueFromCode("G-1", runStats);
        activity.musicPlayer.playCueFromCode("G-2", runStats);
        activity.musicPlayer.playCueFromCode("G-3", runStats);
        activity.musicPlayer.playCueFromCode("G-4", runStats);
        activity.musicPlayer.playCueFromCode("G-5", runStats);
        activity.musicPlayer.playCueFromCode("G-6", runStats);
        activity.musicPlayer.playCueFromCode("G-7", runStats);
        activity.musicPlayer.playCueFromCode("G-8", runStats);
        activity.musicPlayer.playCueFromCode("G-9", runStats);
        activity.musicPlayer.playCueFromCode("G-10", runStats);
        activity.musicPlayer.playCueFromCode("G-11", runStats);
        activity.musicPlayer.playCueFromCode("G-12", runStats);
        activity.musicPlayer.playCueFromCode("G-13", runStats);
        activity.musicPlayer.playCueFromCode("G-14", runStats);
        activity.musicPlayer.playCueFromCode("G-16", runStats);
    }
}
