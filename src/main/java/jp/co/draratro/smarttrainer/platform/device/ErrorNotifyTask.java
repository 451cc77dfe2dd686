/*
 * Runnable posted by DeviceServiceSensorListener.setMode(); when run, it passes the stored value
 * to the service's notifyHeartRate().
 */
package jp.co.draratro.smarttrainer.platform.device;

class ErrorNotifyTask implements Runnable {

    ErrorNotifyTask(DeviceServiceSensorListener listener, int value) {
        this.listener = listener;
        this.value = value;
    }

    final DeviceServiceSensorListener listener;
    final int value;

    @Override
    public void run() {
        this.listener.service.notifyHeartRate(this.value);
    }

}
