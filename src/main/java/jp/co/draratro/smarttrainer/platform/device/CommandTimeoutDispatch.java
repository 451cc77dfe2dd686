/*
 * Runnable that passes its stored value, fixed at construction, to the poster's service as
 * onSetting(4, value) when run.
 */
package jp.co.draratro.smarttrainer.platform.device;

class CommandTimeoutDispatch implements Runnable {

    CommandTimeoutDispatch(DeviceValueEventPoster service, int value) {
        this.service = service;
        this.value = value;
    }

    final DeviceValueEventPoster service;
    final int value;

    @Override
    public void run() {
        this.service.service.onSetting(4, this.value);
    }

}
