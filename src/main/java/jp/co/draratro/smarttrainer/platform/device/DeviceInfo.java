package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.sensor.SensorStatus;

/**
 * Mutable device state. The fully qualified info.DeviceInfo used by setConnection and
 * getSensorInfo is a separate type.
 */
public interface DeviceInfo extends SensorStatus
{
	String getIdentifier();
	void setBatteryLevel(int batteryLevel);
	/**
	 * Sets the connect state and the sensor info together in one call.
	 */
	void setConnection(int connectState, jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo sensorInfo);
	void setIdentifier(String identifier);
	String getCategory();
	void setDeviceType(int deviceType);
	void setCategory(String category);
	String getSerialNumber();
	void setHeartRate(int heartRate);
	void setSerialNumber(String serialNumber);
	String getModel();
	void setSteps(int steps);
	void setModel(String model);
	void setLevel(int level);
	String getMacAddress();
	void setMacAddress(String macAddress);
	int getBatteryLevel();
	void setExtra(String extra);
	void setMode(int mode);
	void setDuration(int duration);
	int getSteps();
	void setStatus(int status);
	int getLevel();
	void setDistance(int distance);
	void setFlagsCount(int flagsCount);
	void setVersion(int version);
	jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo getSensorInfo();
	/**
	 * DeviceInfoImpl counts only connect states 1 and 2 as connected.
	 */
	boolean isConnected();
	int getMode();
	int getDuration();
	int getStatus();
	int getConnectState();
	int getDistance();
	int getFlagsCount();
	int getVersion();
	void reset();
}
