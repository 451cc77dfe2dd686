/*
 * Turns each profile callback into a runnable posted on the service's handler, so the service gets
 * byte payloads, requests and setting values when the handler runs them, not inside the callback.
 * Each setting callback has its own runnable type. For onGuidanceVolume, that runnable calls the
 * service's onSetting with slot 0, the same slot DeviceServiceProxy.getGuidanceVolume reads back.
 * The handler is fetched from the service on every callback.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 * Re-posts profile values onto the service's handler.
 */
class DeviceValueEventPoster implements ProfileListener {
    /**
     * Read by each posted runnable when it runs, to reach the service.
     */
    final DeviceService service;

    DeviceValueEventPoster(DeviceService accDeviceService) {
        this.service = accDeviceService;
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.ProfileListener
    public void onData(byte[] values) {
        // The byte array reference is handed to the runnable as received; this method makes no
        // copy of it.
        this.service.getHandler().post(new DispatchBytes(this, values));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.ProfileListener
    public void onKey(byte[] data) {
        this.service.getHandler().post(new DispatchRaw(this, data));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.ProfileListener
    public void onRequest(ProfileRequestType feature) {
        this.service.getHandler().post(new ProfileRequestDispatch(this, feature));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.ProfileListener
    public void onGuidanceVolume(int value) {
        // The int is captured when the callback fires, so a later callback cannot change a value
        // already posted; each call posts its own runnable.
        this.service.getHandler().post(new IntValueRunnable(this, value));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.ProfileListener
    public void onGpsSetting(int value) {
        // onGpsSetting through onVoiceMemoTime each post their own runnable type, one per value.
        this.service.getHandler().post(new SensorModeDispatch(this, value));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.ProfileListener
    public void onHeartRateSetting(int value) {
        this.service.getHandler().post(new SensorRateDispatch(this, value));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.ProfileListener
    public void onAvlsSetting(int value) {
        this.service.getHandler().post(new CommandModeDispatch(this, value));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.ProfileListener
    public void onContentsVolume(int value) {
        this.service.getHandler().post(new CommandTimeoutDispatch(this, value));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.ProfileListener
    public void onAutoPauseSetting(int value) {
        this.service.getHandler().post(new IndexDispatch(this, value));
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.ProfileListener
    public void onVoiceMemoTime(int value) {
        this.service.getHandler().post(new FlagsDispatch(this, value));
    }
}
