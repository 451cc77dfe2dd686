/*
 * Runnable that passes its stored value, fixed at construction, to the poster's service as
 * onSetting(2, value) when run.
 */
package jp.co.draratro.smarttrainer.platform.device;

class SensorRateDispatch implements Runnable {

    SensorRateDispatch(DeviceValueEventPoster service, int value) {
        this.service = service;
        this.value = value;
    }

    final DeviceValueEventPoster service;
    final int value;

    @Override
    public void run() {
        this.service.service.onSetting(2, this.value);
    }

}
