/*
 * Runnable that calls stopSensors() on the listener's DeviceService when run;
 * DeviceServiceSensorListener.stop() posts it.
 */
package jp.co.draratro.smarttrainer.platform.device;

class ChargeFinishedTask implements Runnable {

    ChargeFinishedTask(DeviceServiceSensorListener listener) {
        this.listener = listener;
    }

    final DeviceServiceSensorListener listener;

    @Override
    public void run() {
        this.listener.service.stopSensors();
    }

}
