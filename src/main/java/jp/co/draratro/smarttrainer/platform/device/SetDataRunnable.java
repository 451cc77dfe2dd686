package jp.co.draratro.smarttrainer.platform.device;

class SetDataRunnable implements Runnable {
    final DeviceEventPoster owner;
    final PowerState data;

    SetDataRunnable(DeviceEventPoster deviceEventPoster, PowerState data) {
        this.owner = deviceEventPoster;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Hands the PowerState reference captured at posting time to onPowerState.
        this.owner.service.onPowerState(this.data);
    }
}
