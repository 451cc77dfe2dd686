package jp.co.draratro.smarttrainer.platform.device;

class ClearStatusRunnable implements Runnable {
    final DeviceEventPoster owner;
    final DeviceInfo state;

    ClearStatusRunnable(DeviceEventPoster deviceEventPoster, DeviceInfo state) {
        this.owner = deviceEventPoster;
        this.state = state;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Posted by onStopped; the address is read only when this runs and is passed to notifyFailure.
        this.owner.service.notifyFailure(this.state.getDeviceAddress());
    }
}
