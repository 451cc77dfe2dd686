package jp.co.draratro.smarttrainer.platform.device;

class SetStateRunnable implements Runnable {
    final DeviceEventPoster owner;
    final DeviceInfo state;

    SetStateRunnable(DeviceEventPoster deviceEventPoster, DeviceInfo state) {
        this.owner = deviceEventPoster;
        this.state = state;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Passes the whole DeviceInfo, not its id, to onDeviceInfo on the handler thread.
        this.owner.service.onDeviceInfo(this.state);
    }
}
