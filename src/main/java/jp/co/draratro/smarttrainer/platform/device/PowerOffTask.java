/*
 * Runnable posted by DeviceServiceSensorListener.reset(); running it calls stopSensors() on the
 * service, as ChargeFinishedTask does.
 */
package jp.co.draratro.smarttrainer.platform.device;

class PowerOffTask implements Runnable {

    PowerOffTask(DeviceServiceSensorListener listener) {
        this.listener = listener;
    }

    final DeviceServiceSensorListener listener;

    @Override
    public void run() {
        this.listener.service.stopSensors();
    }

}
