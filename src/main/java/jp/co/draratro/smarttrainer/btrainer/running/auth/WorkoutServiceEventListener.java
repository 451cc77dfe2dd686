package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.location.Location;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.service.RunningListener;

/**
 * Only calorie changes are forwarded. All other running events are ignored.
 */
class WorkoutServiceEventListener implements RunningListener {
    
    WorkoutServiceController controller;
    
    WorkoutServiceEventListener(WorkoutServiceController controller) {
        this.controller = controller;
    }
    @Override
    public void onStart() {
        
    }
    @Override
    public void onStopped(long time) {
        
    }
    @Override
    public void onLocationChanged(Location location) {
        
    }
    @Override
    public void onLapCompleted(RunStats stats) {
        
    }
    @Override
    public void onStarted(long time) {

    }
    @Override
    public void onResumed(long time) {

        
    }
    @Override
    public void onCalorieChanged(long calories) {
        // Message 2000 carries the calories boxed as a Long, so receivers must cast the object to
        // Long.
        controller.sendMessage(2000, (Long)calories);
        
    }
    @Override
    public void onPaused(long time) {
        
        
    }
}
