/*
 * Declares device requests: setting eight device values and querying seven of them (all but debug
 * mode), sending named or keyed byte data, registering a ProfileListener, and asking for release
 * or disconnection.
 */
package jp.co.draratro.smarttrainer.platform.device;

public interface DeviceRequests {

	void setProfileListener(ProfileListener listener);
	
	void sendNamedData(String name, byte[] data);

	void sendKeyed(byte key, byte[] data);

	void setGpsSetting(int value);

	void setHeartRateSetting(int value);

	void setVoiceMemoTime(int value);

	void setAvlsSetting(int value);

	void setGuidanceVolume(int value);

	void setContentsVolume(int value);

	void setAutoPauseSetting(int value);

	void setDebugMode(int value);

	void requestGpsSetting();

	void requestHeartRateSetting();

	void requestVoiceMemoTime();

	void requestAvlsSetting();

	void requestGuidanceVolume();

	void requestContentsVolume();

	void requestAutoPauseSetting();

	void requestRelease();

	void requestDisconnection();

}
