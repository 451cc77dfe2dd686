package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.location.Location;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.service.RunningListener;

/**
 * Only the saved result is forwarded. All other running events are ignored.
 */
class WorkoutServiceEventListener implements RunningListener {
    
    WorkoutServiceController controller;
    
    WorkoutServiceEventListener(WorkoutServiceController controller) {
        this.controller = controller;
    }
    @Override
    public void onFixStatusChanged() {
        
    }
    @Override
    public void onStopped(long time) {
        
    }
    @Override
    public void onLocationChanged(Location location) {
        
    }
    @Override
    public void onSampleChanged(RunStats stats) {
        
    }
    @Override
    public void onStarted(long time) {

    }
    @Override
    public void onResumed(long time) {

        
    }
    @Override
    public void onSaved(long summaryId) {
        // Message 2000 carries the summary id boxed as a Long, so receivers must cast the object to
        // Long.
        controller.sendMessage(2000, (Long)summaryId);
        
    }
    @Override
    public void onPaused(long time) {
        
        
    }
}
