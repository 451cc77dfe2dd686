/*
 * Adapts the GpsController callbacks to DeviceService by posting one small Runnable per call to
 * the service's handler. The service methods therefore run later on that handler's thread instead
 * of the caller's. start() and release() both end in startSensors(), and stop() and reset() both
 * end in stopSensors(). setRate, setMode and setSink carry their value into notifyFixStatus,
 * notifyHeartRate and onSensorEvent.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.gps.GpsController;
import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;

class DeviceServiceSensorListener implements GpsController {

    DeviceServiceSensorListener(DeviceService service) {
        this.service = service;
    }

    final DeviceService service;

    @Override
    public void start() {
        this.service.getHandler().post(new RefreshTask(this));
    }

    @Override
    public void setRate(int value) {
        this.service.getHandler().post(new StatusNotifyTask(this, value));
    }

    @Override
    public void setSink(SensorReading value) {
        this.service.getHandler().post(new SensorEventTask(this, value));
    }

    @Override
    public void stop() {
        this.service.getHandler().post(new ChargeFinishedTask(this));
    }

    @Override
    public void setMode(int value) {
        this.service.getHandler().post(new ErrorNotifyTask(this, value));
    }

    @Override
    public void reset() {
        this.service.getHandler().post(new PowerOffTask(this));
    }

    @Override
    public void release() {
        this.service.getHandler().post(new SleepTask(this));
    }

}
