package jp.co.draratro.smarttrainer.platform.device;

class ResetRunnable implements Runnable {
    final DeviceEventPoster owner;

    ResetRunnable(DeviceEventPoster deviceEventPoster) {
        this.owner = deviceEventPoster;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Posted by onComplete; calls abortState on the service's handler thread.
        this.owner.service.abortState();
    }
}
