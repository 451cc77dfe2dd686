/*
 * Runs the service's handleConnected once DeviceEventPoster.onConnected has posted it, reaching
 * the service through the poster's service field.
 */
package jp.co.draratro.smarttrainer.platform.device;

class ConnectRunnable implements Runnable {
    final DeviceEventPoster owner;

    ConnectRunnable(DeviceEventPoster deviceEventPoster) {
        this.owner = deviceEventPoster;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.service.handleConnected();
    }
}
