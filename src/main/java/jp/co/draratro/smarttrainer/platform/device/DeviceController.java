package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.comm.MessageHandler;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoSink;
import jp.co.draratro.smarttrainer.platform.device.gps.GpsListener;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutListener;

/**
 * Combines messaging, requests, tempo, GPS and workout input with the connection lifecycle of one
 * device.
 */
public interface DeviceController extends MessageHandler, DeviceRequests, TempoSink, GpsListener, WorkoutListener {

	void setListener(DeviceListener listener);

	void setEnabled(boolean enabled);

	/**
	 * Takes the address as a string.
	 */
	void setAddress(String macAddress);

	void connect();

	void disconnect();
	
	void startSync();

	void stopSync();
	
	DeviceInfo getInfo();
	
	boolean isLinked();

    boolean isReady();

    void resetConnection();
    
    void releaseConnection();
	
}
