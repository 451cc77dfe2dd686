/*
 * Running-device controller that exposes workout control through the WorkoutControl interface. The
 * methods ending in 2 and the intensity methods forward to the superclass's pause, resume, stop,
 * intensity and settings operations. State queries such as run state, GPS points, pause records
 * and start times read from getDeviceManager(). It supplies listeners for sensor data, device
 * connection, device events and the workout timer, and none for logging data or tempo analysis.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.RunState;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.DeviceProfile;
import jp.co.draratro.smarttrainer.platform.device.DeviceCommands;
import jp.co.draratro.smarttrainer.platform.device.DeviceStateListener;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

public class WorkoutController extends RunningDeviceController implements WorkoutControl {

    @Override
    public void pauseWorkout2() {
        super.pauseWorkout();
    }

    @Override
    public void resumeWorkout2() {
        super.resumeWorkout();
    }

    @Override
    public void stopWorkout2() {
        super.stopWorkout();
    }

    @Override
    public void intensityUp() {
        super.workoutIntensityPlus();
    }

    @Override
    public void intensityDown() {
        super.workoutIntensityMinus();
    }

    @Override
    public Workout getWorkoutSetting2() {
        return super.getWorkoutSetting();
    }

    @Override
    protected Controller getLoggingDataEventListener() {
        return null;
    }

    @Override
    protected SensorListener getSensorEventListener() {
        return new JogSensorListener(this);
    }

    @Override
    protected TempoController getTwelveToneAnalyzeListener() {
        return null;
    }

    @Override
    protected DeviceCommands getDeviceConnectionListener() {
        return new DeviceConnectionRelay(this);
    }

    @Override
    protected DeviceStateListener getDeviceEventListener() {
        return new DeviceEventRelay(this);
    }

    @Override
    protected WorkoutSession getWorkoutEventListener() {
        return new WorkoutTimerListener(this);
    }

    @Override
    public void toggleWorkout() {
        // When a workout is active, message 1002 is sent to the handler instead of a direct call.
        // Otherwise a workout is started and its boolean result is discarded.
        if(isWorkouting()) sendMessage(1002);
        else startWorkout();
    }

    @Override
    public DeviceProfile getDeviceUserProfile() {
        return getDeviceManager().getDeviceUserProfile();
    }

    public RunState getRunState() {
        return getDeviceManager().getRunState();
    }

    @Override
    public List<GpsPoint> getLocationPoints() {
        return getDeviceManager().getLocationPoints();
    }

    @Override
    public boolean isWorkouting() {
        // A missing device counts as not working out; otherwise the device's own active flag
        // decides.
        DeviceInfo device = getDeviceInfo();
        return device != null && device.isActive();
    }

    @Override
    public List<PauseRecord> getRecords() { return getDeviceManager().getPauseRecords(); }

    @Override
    public long getWorkoutStartTime() {
        return getDeviceManager().getWorkoutStartTime();
    }

    @Override
    public long getPauseStartTime() {
        return getDeviceManager().getPauseStartTime();
    }

    @Override
    public boolean startWorkout() {
        // Returns the superclass's result unchanged. toggleWorkout calls this when no workout is
        // active.
        return super.startWorkout();
    }

    double distance;
    int heartRate;
}
