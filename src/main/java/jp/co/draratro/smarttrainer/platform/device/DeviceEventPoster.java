/*
 * Turns each device callback into a runnable posted on the service's handler, so the matching
 * service method runs when the handler runs it, not inside the callback. Every callback builds a
 * new runnable that holds this poster and reaches the service through the service field. The
 * callback names differ from the service methods they lead to: onPaused ends in onTimeout and
 * onStarted ends in finishPending.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 * Re-posts device events onto the service's handler.
 */
class DeviceEventPoster implements DeviceListener {
    /**
     * Read by each posted runnable at run time to call back into the service; the handler is also
     * fetched from it on every callback rather than kept here.
     */
    final DeviceService service;

    DeviceEventPoster(DeviceService accDeviceService) {
        this.service = accDeviceService;
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceListener
    public void onConnected() {
        this.service.getHandler().post(new ConnectRunnable(this));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceListener
    public void onDisconnected() {
        this.service.getHandler().post(new StartRunnable(this));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceListener
    public void onError() {
        this.service.getHandler().post(new ReleaseRunnable2(this));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceListener
    public void onInfoReceived(DeviceInfo state) {
        this.service.getHandler().post(new SetStateRunnable(this, state));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceListener
    public void onInfoUpdated(DeviceInfo state) {
        // onInfoReceived hands the whole DeviceInfo on, while onInfoUpdated, onResumed and
        // onStopped hand on only its address, which is read when the runnable runs.
        this.service.getHandler().post(new SetStatusRunnable(this, state));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceListener
    public void onPaused() {
        this.service.getHandler().post(new DisconnectRunnable(this));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceListener
    public void onPowerStateChanged(PowerState state) {
        this.service.getHandler().post(new SetDataRunnable(this, state));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceListener
    public void onResumed(DeviceInfo state) {
        this.service.getHandler().post(new SetModeRunnable(this, state));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceListener
    public void onStarted() {
        this.service.getHandler().post(new StopRunnable(this));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceListener
    public void onStopped(DeviceInfo state) {
        this.service.getHandler().post(new ClearStatusRunnable(this, state));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceListener
    public void onComplete() {
        this.service.getHandler().post(new ResetRunnable(this));
    }
}
