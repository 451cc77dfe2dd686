/*
 * Wraps a JogSensorClient so callers can start, stop, pause and resume tracking and read its
 * status and step counter. init binds the client with a SensorStateListener. Once binding reports
 * onBound, that listener registers sensorListener, a SensorEventHandler, with the client and calls
 * notifySensorStarted, so sensor callbacks reach this object only after binding. Sensor events
 * come back as message codes sent through the inherited sendMessage. release removes the listener
 * and unbinds before the base release runs.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorClient;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;
import jp.co.draratro.smarttrainer.platform.sensor.SensorStatus;
import jp.co.draratro.smarttrainer.platform.stepcounterlib.AEStepCounter;

public class SensorController extends HandlerHolder {

    /**
     * Built during field initialization, so a subclass's override of createSensorListener runs
     * before that subclass's own fields are assigned.
     */
    SensorListener sensorListener = createSensorListener();

    JogSensorClient jogSensorClient = new JogSensorClient();

    protected SensorListener createSensorListener() {
        return new SensorEventHandler(this);
    }

    public boolean startSensor(int type) {
        return jogSensorClient.startTracking(type);
    }

    protected void notifySensorStarted() {
        // sensor service started
        sendMessage(100);
    }

    public boolean stopSensor() {
        return jogSensorClient.stopTracking();
    }

    public boolean pauseSensor() {
        // Pausing always passes type 0.
        return jogSensorClient.pauseTracking(0);
    }

    public boolean resumeSensor() {
        return jogSensorClient.resumeTracking();
    }

    public SensorStatus getSensorStatus() {
        return jogSensorClient.getStatus();
    }

    public AEStepCounter getStepCounter() {
        return jogSensorClient.getStepCounter();
    }

    @Override
    public void init(Context context) {
        jogSensorClient.setListener(new SensorStateListener(this));
        jogSensorClient.bind(context);
    }

    @Override
    public void release(Context context) {
        // The listener is removed while the client is still bound, and unbinding happens before
        // the base release.
        jogSensorClient.removeListener(sensorListener);
        jogSensorClient.unbind(context);
        super.release(context);
    }
}
