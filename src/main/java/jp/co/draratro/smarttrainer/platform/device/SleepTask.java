/*
 * Runnable posted by DeviceServiceSensorListener.release(); running it calls startSensors() on the
 * service, the same call RefreshTask makes.
 */
package jp.co.draratro.smarttrainer.platform.device;

class SleepTask implements Runnable {

    SleepTask(DeviceServiceSensorListener listener) {
        this.listener = listener;
    }

    final DeviceServiceSensorListener listener;

    @Override
    public void run() {
        this.listener.service.startSensors();
    }

}
