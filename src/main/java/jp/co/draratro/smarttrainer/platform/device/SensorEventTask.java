/*
 * Runnable posted by DeviceServiceSensorListener.setSink(). It holds the SensorReading reference
 * and, when run, hands it to the service's onSensorEvent() on the handler's thread.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;

class SensorEventTask implements Runnable {

    SensorEventTask(DeviceServiceSensorListener listener, SensorReading readings) {
        this.listener = listener;
        this.readings = readings;
    }

    final DeviceServiceSensorListener listener;
    final SensorReading readings;

    @Override
    public void run() {
        this.listener.service.onSensorEvent(this.readings);
    }

}
