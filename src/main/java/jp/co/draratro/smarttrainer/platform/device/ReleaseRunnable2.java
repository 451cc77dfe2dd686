package jp.co.draratro.smarttrainer.platform.device;

class ReleaseRunnable2 implements Runnable {
    final DeviceEventPoster owner;

    ReleaseRunnable2(DeviceEventPoster deviceEventPoster) {
        this.owner = deviceEventPoster;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Posted by onError; calls handleError on the service's handler thread.
        this.owner.service.handleError();
    }
}
