/*
 * Running-device controller that supplies relays for device connection, device events and log
 * data, each bound to this controller. It returns null for the sensor, tempo-analysis and
 * workout-session listeners. Compared with WorkoutController, it adds a log-data relay and drops
 * the sensor and workout timer listeners.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.device.DeviceCommands;
import jp.co.draratro.smarttrainer.platform.device.DeviceStateListener;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

public class LoggingWorkoutController extends RunningDeviceController
{
    @Override
    protected DeviceCommands getDeviceConnectionListener()
    {
        return new DeviceConnectionRelay(this);
    }

    @Override
    protected DeviceStateListener getDeviceEventListener()
    {
        return new DeviceEventRelay(this);
    }

    @Override
    protected Controller getLoggingDataEventListener()
    {
        return new LogDataRelay(this);
    }

    @Override
    protected SensorListener getSensorEventListener()
    {
        return null;
    }

    @Override
    protected TempoController getTwelveToneAnalyzeListener()
    {
        return null;
    }

    @Override
    protected WorkoutSession getWorkoutEventListener()
    {
        return null;
    }
}
