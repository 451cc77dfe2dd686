package jp.co.draratro.smarttrainer.platform.device;

class SetStatusRunnable implements Runnable {
    final DeviceEventPoster owner;
    final DeviceInfo state;

    SetStatusRunnable(DeviceEventPoster deviceEventPoster, DeviceInfo state) {
        this.owner = deviceEventPoster;
        this.state = state;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The address is read here on the handler thread, so a null state throws here, not in
        // onInfoUpdated.
        this.owner.service.onConnectionLost(this.state.getDeviceAddress());
    }
}
