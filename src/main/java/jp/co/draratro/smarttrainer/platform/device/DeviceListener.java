/*
 * Callbacks through which a device reports received or updated info, start, stop, pause, resume,
 * completion, errors, link changes and power-state changes.
 */
package jp.co.draratro.smarttrainer.platform.device;

public interface DeviceListener {

	void onInfoReceived(DeviceInfo deviceInfo);
	void onStarted();
	void onInfoUpdated(DeviceInfo deviceInfo);
	void onComplete();
	void onStopped(DeviceInfo deviceInfo);
	void onError();
	void onPaused();
	void onResumed(DeviceInfo deviceInfo);
	void onConnected();
	void onDisconnected();
	void onPowerStateChanged(PowerState state);

}
