/*
 * Forwards sensor callbacks to its SensorController as message codes: 400 start, 401 stop, 402
 * paused, 403 resumed, 410 fix status (status as the first int, 0 as the second), 411 with the
 * reading and 412 with the location. Heart-rate, distance and segment callbacks are received and
 * dropped.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.location.Location;

import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;
import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;

public class SensorEventHandler implements SensorListener {
    final SensorController sensorController;

    /**
     * SensorController.createSensorListener builds this with the controller it reports to, during
     * that controller's field initialization.
     */
    protected SensorEventHandler(SensorController sensorController) {
        this.sensorController = sensorController;
    }

    @Override
    public void onStart() {
        sensorController.sendMessage(400);
    }

    @Override
    public void onHeartRateChanged(int heartRate) {
    }

    @Override
    public void onDistanceChanged(double distance) {
    }

    @Override
    public void onFixStatusChanged(int status) {
        sensorController.sendMessage(410, status, 0);
    }

    @Override
    public void onLocationUpdated(Location location) {
        sensorController.sendMessage(412, location);
    }

    @Override
    public void onSegmentUpdated(int heartRate, int cadence, int steps, boolean contact) {
    }

    @Override
    public void onStop() {
        sensorController.sendMessage(401);
    }

    @Override
    public void onReadingAvailable(SensorReading reading) {
        sensorController.sendMessage(411, reading);

    }

    @Override
    public void onPaused() {
        sensorController.sendMessage(402);
    }

    @Override
    public void onResumed() {
        sensorController.sendMessage(403);
    }
}
