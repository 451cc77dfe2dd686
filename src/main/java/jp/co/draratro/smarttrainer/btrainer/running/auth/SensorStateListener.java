/*
 * Connection callback installed by SensorController.init: onBound registers the controller's
 * sensor listener and then sends message 100 through notifySensorStarted, while onUnbound does
 * nothing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnectionListener;

class SensorStateListener implements ServiceConnectionListener {
    final SensorController sensorController;

    SensorStateListener(SensorController sensorController) {
        this.sensorController = sensorController;
    }

    @Override
    public void onBound() {
        sensorController.jogSensorClient.addListener(sensorController.sensorListener);
        sensorController.notifySensorStarted();
    }

    @Override
    public void onUnbound() {
    }
}
