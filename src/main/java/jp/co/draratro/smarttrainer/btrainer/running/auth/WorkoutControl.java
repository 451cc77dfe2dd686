package jp.co.draratro.smarttrainer.btrainer.running.auth;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.platform.base.component.ComponentLifecycle;

/**
 * Workout control contract, started and stopped through the ComponentLifecycle init and release.
 */
public interface WorkoutControl extends ComponentLifecycle {

    /**
     * Toggle logging service's state. If the service is logging data, it stops.
     */
    public void toggleWorkout();
    /**
     * BaseWorkoutController forwards these calls to RunningServiceClient without checking state.
     */
    public void pauseWorkout2();
    public void resumeWorkout2();
    public void stopWorkout2();
    public void intensityUp();
    public void intensityDown();

    /**
     * This method returns the current workout setting.
     * 
     * @return
     */
    public Workout getWorkoutSetting2();
    
    /**
     * This method gets recorded location points
     * 
     * @return List of points
     */
    public List<GpsPoint> getLocationPoints();
    
    /**
     * Check current service's state
     * 
     * @return true while a workout is running
     */
    public boolean isWorkouting();
    
    /**
     * Returns the recorded workout events
     * 
     * @return list of workout events
     */
    public List<PauseRecord> getRecords();
    
    /**
     * Returns the start time of the workout
     * 
     * @return start time of the workout
     */
    public long getWorkoutStartTime();
    
    /**
     * Returns the start time of the current pause
     * 
     * @return start time of the current pause, 0 if not paused
     */
    public long getPauseStartTime();
    
    /**
     * This method starts workout.
     * 
     * @return true when the workout started
     */
    public boolean startWorkout();
}
