package jp.co.draratro.smarttrainer.platform.device;

/**
 * Callbacks that carry raw profile bytes and the seven device setting values.
 */
public interface ProfileListener {
	void onData(byte[] data);
	void onKey(byte[] data);
	void onRequest(ProfileRequestType type);
	void onGuidanceVolume(int value);
	void onGpsSetting(int value);
	void onHeartRateSetting(int value);
	void onAvlsSetting(int value);
	void onContentsVolume(int value);
	void onAutoPauseSetting(int value);
	void onVoiceMemoTime(int value);
}
