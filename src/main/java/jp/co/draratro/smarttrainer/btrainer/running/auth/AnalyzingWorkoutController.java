/*
 * Running-device controller that supplies no logging-data listener. It attaches this package's
 * SensorListener for sensor events and a MusicListener for tempo analysis, each bound to this
 * controller.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

public class AnalyzingWorkoutController extends RunningDeviceController
{
    @Override
    protected Controller getLoggingDataEventListener()
    {
        return null;
    }

    @Override
    protected SensorListener getSensorEventListener()
    {
        // The name is fully qualified because the imported platform SensorListener has the same
        // simple name.
        return new jp.co.draratro.smarttrainer.btrainer.running.auth.SensorListener(this);
    }

    @Override
    protected TempoController getTwelveToneAnalyzeListener()
    {
        return new MusicListener(this);
    }
}
