/*
 * Runnable that passes its stored value, fixed at construction, to the poster's service as
 * onSetting(1, value) when run.
 */
package jp.co.draratro.smarttrainer.platform.device;

class SensorModeDispatch implements Runnable {

    SensorModeDispatch(DeviceValueEventPoster service, int value) {
        this.service = service;
        this.value = value;
    }

    final DeviceValueEventPoster service;
    final int value;

    @Override
    public void run() {
        this.service.service.onSetting(1, this.value);
    }

}
