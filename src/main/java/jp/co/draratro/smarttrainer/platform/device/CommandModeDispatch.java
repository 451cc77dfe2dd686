/*
 * Runnable that passes its stored value to the poster's service as onSetting(3, value). The
 * sibling dispatch classes differ only in that first argument.
 */
package jp.co.draratro.smarttrainer.platform.device;

class CommandModeDispatch implements Runnable {

    CommandModeDispatch(DeviceValueEventPoster service, int value) {
        this.service = service;
        this.value = value;
    }

    final DeviceValueEventPoster service;
    final int value;

    @Override
    public void run() {
        this.service.service.onSetting(3, this.value);
    }

}
