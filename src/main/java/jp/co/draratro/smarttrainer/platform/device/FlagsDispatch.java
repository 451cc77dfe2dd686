/*
 * Runnable that passes its stored value, fixed at construction, to the poster's service as
 * onSetting(6, value) when run.
 */
package jp.co.draratro.smarttrainer.platform.device;

class FlagsDispatch implements Runnable {

    FlagsDispatch(DeviceValueEventPoster service, int value) {
        this.service = service;
        this.value = value;
    }

    final DeviceValueEventPoster service;
    final int value;

    @Override
    public void run() {
        this.service.service.onSetting(6, this.value);
    }

}
