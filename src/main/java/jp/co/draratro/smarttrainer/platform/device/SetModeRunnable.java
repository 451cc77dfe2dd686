/*
 * Posted by DeviceEventPoster.onResumed, this passes the captured DeviceInfo's address to the
 * service's onReady, so a null state throws only when the runnable runs.
 */
package jp.co.draratro.smarttrainer.platform.device;

class SetModeRunnable implements Runnable {
    final DeviceEventPoster owner;
    final DeviceInfo state;

    SetModeRunnable(DeviceEventPoster deviceEventPoster, DeviceInfo state) {
        this.owner = deviceEventPoster;
        this.state = state;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.service.onReady(this.state.getDeviceAddress());
    }
}
