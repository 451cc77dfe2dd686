package jp.co.draratro.smarttrainer.platform.device;

class DisconnectRunnable implements Runnable {
    final DeviceEventPoster owner;

    DisconnectRunnable(DeviceEventPoster deviceEventPoster) {
        this.owner = deviceEventPoster;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Posted by onPaused; calls onTimeout on the service's handler thread.
        this.owner.service.onTimeout();
    }
}
