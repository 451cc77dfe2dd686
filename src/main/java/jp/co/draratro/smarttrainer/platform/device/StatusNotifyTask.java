/*
 * Runnable posted by DeviceServiceSensorListener.setRate(); when run, it passes the stored value
 * to the service's notifyFixStatus().
 */
package jp.co.draratro.smarttrainer.platform.device;

class StatusNotifyTask implements Runnable {

    StatusNotifyTask(DeviceServiceSensorListener listener, int value) {
        this.listener = listener;
        this.value = value;
    }

    final DeviceServiceSensorListener listener;
    final int value;

    @Override
    public void run() {
        this.listener.service.notifyFixStatus(this.value);
    }

}
