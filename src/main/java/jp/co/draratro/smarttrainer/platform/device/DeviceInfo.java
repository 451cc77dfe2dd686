package jp.co.draratro.smarttrainer.platform.device;

/**
 * Mutable device state. The fully qualified info.DeviceInfo used by setDeviceInfo and
 * getSensorInfo is a separate type.
 */
public interface DeviceInfo
{
	String getName();
	void setName(String name);
	String getDeviceId();
	void setDeviceId(String deviceId);
	String getDeviceAddress();
	void setDeviceAddress(String deviceAddress);
	String getFirmwareVersion();
	void setFirmwareVersion(String firmwareVersion);
	String getRegion();
	void setRegion(String region);
	void setPairingCode(String pairingCode);
	void setBatteryLevel(int batteryLevel);
	int getBatteryPercent();
	void setBatteryPercent(int batteryPercent);
	void setDeviceType(int deviceType);
	void setModelCode(int modelCode);
	void setSeriesCode(int seriesCode);
	void setIdentifier(int identifier);
	void setDeviceCode(int deviceCode);
	void setSignalStrength(int signalStrength);
	void setFirmwareRevision(int firmwareRevision);
	void setHardwareRevision(int hardwareRevision);
	int getCategory();
	void setCategory(int category);
	int getSerialNumber();
	void setSerialNumber(int serialNumber);
	int getSensorIndex();
	void setSensorIndex(int sensorIndex);
	int getPowerLevel();
	void setPowerLevel(int powerLevel);
	int getPowerState();
	int getLinkQuality();
	int getRssi();
	int getRunState();
	int getAccuracyStatus();
	int getSteps();
	int getStatus();
	void setVersion(int version);
	int getVersion();
	int getFlagsCount();
	int getStorageSize();
	void setStorageSize(int storageSize);
	/**
	 * The GNSS and heart-rate states the device last reported.
	 */
	int getGpsStatus();
	void setGpsStatus(int gpsStatus);
	int getHeartRateStatus();
	void setHeartRateStatus(int heartRateStatus);
	/**
	 * The link to the device: 0 down, 1 connecting, 2 connected and prepared.
	 */
	int getConnectionState();
	void setConnectionState(int connectionState);
	/**
	 * Sets the workout state and the workout snapshot together in one call.
	 */
	void setDeviceInfo(int state, jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo sensorInfo);
	jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo getSensorInfo();
	/**
	 * DeviceInfoImpl counts only workout state 1 as active.
	 */
	boolean isActive();
	boolean isConnected();
	void reset();
}
