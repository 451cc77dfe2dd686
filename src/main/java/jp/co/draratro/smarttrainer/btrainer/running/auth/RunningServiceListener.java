package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.location.Location;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.service.RunningListener;

/**
 * Maps each running event to a message code. Only location, sample and saved-result messages carry data.
 */
class RunningServiceListener implements RunningListener {
    
    BaseWorkoutController controller;
    
    RunningServiceListener(BaseWorkoutController controller) {
        this.controller = controller;
    }

    @Override
    public void onFixStatusChanged() {
        // Sent as 402 on each GPS fix status change.
        controller.sendMessage(402);
    }

    @Override
    public void onStopped(long time) {
        
        controller.sendMessage(2002);
    }

    @Override
    public void onLocationChanged(Location location) {
        controller.sendMessage(1000, location);
        
    }

    @Override
    public void onSampleChanged(RunStats stats) {
        controller.sendMessage(1001, stats);
        
    }

    @Override
    public void onStarted(long time) {
        // 1002 is also the code toggleWorkout sends while a workout is running, so handlers see
        // both under one code.
        controller.sendMessage(1002);
    }

    @Override
    public void onResumed(long time) {
        controller.sendMessage(2001);
    }

    @Override
    public void onSaved(long summaryId) {
        // The summary id is boxed as a Long, so receivers must cast the object to Long.
        controller.sendMessage(1003, (Long)summaryId);
    }

    @Override
    public void onPaused(long time) {
        controller.sendMessage(2000);
    }
}
