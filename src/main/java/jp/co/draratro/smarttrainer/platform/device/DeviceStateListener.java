/*
 * Callbacks for device start, stop, power changes, info changes and profile requests.
 */
package jp.co.draratro.smarttrainer.platform.device;

public interface DeviceStateListener {

	void onStart();
	void onStop();
	void onPowerChanged(PowerState state);
	void onInfoChanged(DeviceInfo deviceInfo);
	void onRequest(ProfileRequestType type);

}
