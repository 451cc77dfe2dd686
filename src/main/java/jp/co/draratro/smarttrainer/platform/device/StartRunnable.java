package jp.co.draratro.smarttrainer.platform.device;

class StartRunnable implements Runnable {
    final DeviceEventPoster owner;

    StartRunnable(DeviceEventPoster deviceEventPoster) {
        this.owner = deviceEventPoster;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Posted by onDisconnected, which the device sends once the transfer link is up; calls onLinkEstablished on the service's handler thread.
        this.owner.service.onLinkEstablished();
    }
}
