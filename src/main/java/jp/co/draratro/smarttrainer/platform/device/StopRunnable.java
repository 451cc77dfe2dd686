package jp.co.draratro.smarttrainer.platform.device;

class StopRunnable implements Runnable {
    final DeviceEventPoster owner;

    StopRunnable(DeviceEventPoster deviceEventPoster) {
        this.owner = deviceEventPoster;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Posted by onStarted; calls finishPending on the service's handler thread.
        this.owner.service.finishPending();
    }
}
