/*
 * Joins device requests, message handling, tempo, GPS and workout-state callbacks with connection
 * control. That control covers a device listener, a sync flag, an address, connect and disconnect
 * calls, voice-count, status and log-deletion requests, activity and support queries, readiness
 * and release. getDeviceInfo exposes the current device state.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.comm.MessageHandler;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoSink;
import jp.co.draratro.smarttrainer.platform.device.gps.GpsListener;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutStateListener;

public interface DeviceController extends MessageHandler, DeviceRequests, TempoSink, GpsListener, WorkoutStateListener {

	void setDeviceListener(DeviceListener listener);

	void setSyncEnabled(boolean enabled);

	void setAddress(String macAddress);

	void connect();

	void disconnect();
	
	void disconnectTransport();

	void requestVoiceCount();

	void requestDeviceStatus();

	void requestDeleteAllLogData();
	
	DeviceInfo getDeviceInfo();

	void handleStringEvent(String text);

	boolean queryActive();
	
	boolean querySupported();

    boolean isReady();

    void release();
	
}
