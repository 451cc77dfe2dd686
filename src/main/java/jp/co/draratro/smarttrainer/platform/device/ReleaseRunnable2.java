package jp.co.draratro.smarttrainer.platform.device;

class ReleaseRunnable2 implements Runnable {
    final DeviceEventPoster owner;

    ReleaseRunnable2(DeviceEventPoster deviceEventPoster) {
        this.owner = deviceEventPoster;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Posted by onError, which the device sends once it holds the profile; calls onMyProfile on the service's handler thread.
        this.owner.service.onMyProfile();
    }
}
