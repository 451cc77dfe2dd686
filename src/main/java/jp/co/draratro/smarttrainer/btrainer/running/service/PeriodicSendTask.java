/*
 * Timer task run every 900 ms from the workout's start that pushes the latest smoothed stats to
 * the workout engine.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import java.util.TimerTask;

class PeriodicSendTask extends TimerTask {
    final WorkoutEventHandler owner;
    PeriodicSendTask(WorkoutEventHandler owner2) {
        this.owner = owner2;
    }
    @Override
    public void run() {
        // Skipped while a pause is open or before the first sample exists.
        if (owner.service.currentPause == null && owner.service.currentSample != null) {
            owner.service.workoutEngine.updateStats(owner.service.currentSample);
        }
    }
}
