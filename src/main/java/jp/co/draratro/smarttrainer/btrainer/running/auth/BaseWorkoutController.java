/*
 * Wraps a RunningServiceClient so callers can start, pause, resume, stop and change the tempo of a
 * workout, and read its samples, events and times. init must run first: it reads the user id used
 * as the workout setting key, binds the service with StartWorkoutListener (which attaches
 * serviceListener once bound), and prepares the workout and settings stores. Starting builds a
 * WorkoutPackage from the stored workout and the user's settings, and service events come back as
 * handler messages through RunningServiceListener. release detaches that listener and unbinds.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.JogWorkoutConfig;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.service.RunningListener;
import jp.co.draratro.smarttrainer.btrainer.running.service.RunningServiceClient;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;

/**
 * This class is wrapper for logging service to enable editing workout and receiving workout status.
 * 
 */
public class BaseWorkoutController extends HandlerHolder implements WorkoutControl {
    
    /**
     * Key into workoutStore for the current workout, set from the account's user id in init, so it
     * is 0 until init runs.
     */
    private long workoutSettingId;
    
    /**
     * StartWorkoutListener adds this to the service when it binds, and release removes it again.
     */
    RunningListener serviceListener = new RunningServiceListener(this);
    private WorkoutManager workoutStore = new WorkoutManager();
    RunningServiceClient workoutService = new RunningServiceClient();

    /**
     * Null until init assigns it; buildWorkout and subclasses read auto pause, units and tempo
     * from it.
     */
    protected SettingsStore settingsStore;
    

    /**
     * Starts the workout. If a workout is already running, a stop message is sent instead.
     */
    @Override
    public void toggleWorkout() {
        if(isWorkouting()) {
            sendMessage(1002);
        } else {
            startWorkout();
        }
    }

    @Override
    public void pauseWorkout2() {
        workoutService.pause();
    }

    @Override
    public void resumeWorkout2() {
        workoutService.resume();
    }
    
    @Override
    public void stopWorkout2() {
        workoutService.stopRunning();
    }

    @Override
    public void intensityUp() {
        workoutService.tempoUp();
    }

    @Override
    public void intensityDown() {
        workoutService.tempoDown();
    }
    
    /**
     * This method retuns current workout setting <br>
     * @return Workout object
     */
    @Override
    public Workout getWorkoutSetting2() {
        return workoutStore.getWorkoutCopy(workoutSettingId);
    }
    
    protected WorkoutPackage buildWorkout() {
        Workout workout = workoutStore.getWorkoutCopy(workoutSettingId);
        WorkoutPackage plan = workoutStore.createWorkoutPackage(workout);
        JogWorkoutConfig config = new JogWorkoutConfig();
        // A missing package or an empty plan array yields null, which startWorkout still passes
        // on.
        if (plan == null || plan.getPlans() == null || plan.getPlans().length == 0) {
            plan = null;
        } else {
            config.setPackageId(plan.getId());
            // The config targets the first plan only.
            config.setPlanId(plan.getPlans()[0].getId());
            config.setValue(settingsStore.getWorkoutAutoPause());
            // Any setting other than meter units selects miles.
            if (!settingsStore.isMeterUnit()) {
                config.setDistanceType(DistanceUnit.MILE);
            } else {
                config.setDistanceType(DistanceUnit.METER);
            }
            config.setValue(settingsStore.getDefaultMusicTempo());
            // The package's toString is passed as the first argument together with the config.
            plan.applyConfig(plan.toString(), config);
        }
        return plan;
    }
    
    /**
     * This method starts the workout built by buildWorkout().
     * 
     * @return the result of the workout service's start request
     */
    @Override
    public boolean startWorkout() {
        // The service's answer is returned as is, including when buildWorkout gave null.
        return workoutService.startWorkout(buildWorkout());
    }

    @Override
    public List<GpsPoint> getLocationPoints() {
        return (workoutService != null) ? workoutService.getSamples() : null;
    }

    /** {@inheritDoc}. */
    @Override
    public void init(Context context) {
        AccountManager accountManager = new AccountManager(context);
        workoutSettingId  = accountManager.getUserId();

        // Set before bind, so the connection listener is already in place when the bound callback
        // fires.
        workoutService.setListener(new StartWorkoutListener(this));
        workoutService.bind(context);
        workoutStore.init(context);
        // Assigned last, so buildWorkout reads a null settingsStore if it runs before init has
        // finished.
        settingsStore = ManagerProvider.getSettingsStore(context);
    }

    @Override
    public boolean isWorkouting() {
        boolean isWorking = false;
        if(workoutService != null) {
            isWorking = workoutService.isWorkoutActive();
        }
        return isWorking;
    }

    @Override
    public List<PauseRecord> getRecords() {
        return (workoutService != null) ? workoutService.getWorkoutEvents() : null;
    }

    @Override
    public long getWorkoutStartTime() {
        return (workoutService != null) ? workoutService.getStartTime() : 0;
    }

    @Override
    public long getPauseStartTime() {
        return (workoutService != null) ? workoutService.getPauseStartTime() : 0;
    }

    protected WorkoutManager getWorkoutStore() {
        return workoutStore;
    }

    /** {@inheritDoc}. */
    @Override
    public void release(Context context) {
        // The superclass releases first, then the listener is removed and the service unbound, and
        // the store is released last.
        super.release(context);
        workoutService.removeListener(serviceListener);
        workoutService.unbind(context);
        workoutStore.release(context);
    }
}
