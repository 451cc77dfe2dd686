package jp.co.draratro.smarttrainer.platform.device;

class IntValueRunnable implements Runnable {
    final DeviceValueEventPoster owner;
    final int value;

    IntValueRunnable(DeviceValueEventPoster deviceValueEventPoster, int value) {
        this.owner = deviceValueEventPoster;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Runs on the service's handler and delivers the value captured by onGuidanceVolume to
        // handleValue.
        this.owner.service.onSetting(0, this.value);
    }
}
