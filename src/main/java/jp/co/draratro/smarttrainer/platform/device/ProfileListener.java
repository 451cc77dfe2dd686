package jp.co.draratro.smarttrainer.platform.device;

/**
 * Callbacks that carry raw profile bytes and single int results.
 */
public interface ProfileListener {

	void onBytes(byte[] bytes);
	void onData(byte[] data);
    void onStatus(int value);
	void onProgress(int value);
	void onResult(int value);
	void onErrorCode(int value);
	void onLevel(int value);
	void onMode(int value);
	void onEvent(int value);
	void onRequest(ProfileRequestType type);

}
