/*
 * Runnable that passes its stored value, fixed at construction, to the poster's service as
 * onSetting(5, value) when run.
 */
package jp.co.draratro.smarttrainer.platform.device;

class IndexDispatch implements Runnable {

    IndexDispatch(DeviceValueEventPoster service, int value) {
        this.service = service;
        this.value = value;
    }

    final DeviceValueEventPoster service;
    final int value;

    @Override
    public void run() {
        this.service.service.onSetting(5, this.value);
    }

}
