/*
 * Keeps one device's identity, link, battery, workout and sensor readings as plain fields behind
 * DeviceInfo, with extra accessors the interface lacks. Several interface names alias one field:
 * device id and identifier, device address and MAC address, battery percent and level, power state
 * and level, link quality and RSSI. Two separate ints hold state: connectState is the workout
 * state written by setDeviceInfo and read by isActive and getRunState, while connectionState is
 * the link state read by isConnected. reset() puts most fields back to null, -1 or fixed defaults.
 */
package jp.co.draratro.smarttrainer.platform.device;

public class DeviceInfoImpl implements DeviceInfo {
	
	private String pairingCode;
	private String identifier;
	private String macAddress;
	private String model;
	private String name;
	private String firmwareVersion;
	private String region;
	private int category;
	private int serialNumber;
	private int sensorIndex;
	private int powerLevel;
	private int signalStrength;
	/**
	 * Written by setIdentifier(int), separate from the identifier string that getDeviceId and
	 * toString read.
	 */
	private int identifierCode;
	private int firmwareRevision;
	private int hardwareRevision;
	private int batteryLevel;
	private int deviceType;
	private int heartRate;
	private int steps;
	private int mode = 0;
	private int level = 0;
	private int channel = -1;
	private int gain = -1;
	/**
	 * Workout state, -1 until setDeviceInfo runs; distinct from the link state in connectionState.
	 */
	private int connectState = -1;
	private int status;
	private int accuracyStatus = -1;
	private int sessionId = -1;
	private int duration = -1;
	private int distance = 0;
	private int flagsCount = 0;
	private int storageSize;
	private int gpsStatus;
	private int heartRateStatus;
	/**
	 * Link state read by isConnected; starts at 0, which isConnected does not count as connected.
	 */
	private int connectionState;
	/**
	 * Starts at -2, and reset() restores -2.
	 */
	private int version = -2;
	private boolean ready = false;
	/**
	 * Copy of the last snapshot given to setDeviceInfo, or null.
	 */
	private jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo sensorInfo;
	private String extra;

	/**
	 * Leaves powerLevel, signalStrength, storageSize, gpsStatus, heartRateStatus, connectionState,
	 * accuracyStatus, sensorIndex, identifierCode and both revisions untouched, so link, power and
	 * storage readings outlive a reset.
	 */
	@Override
	public void reset() {
		setModel(null);
		// A null argument picks the String overload, so this clears the identifier string and not
		// identifierCode.
		setIdentifier(null);
		setName(null);
		setFirmwareVersion(null);
		setRegion(null);
		setSerialNumber(-1);
		setCategory(-1);
		// The cast is needed because a bare null would match both setMacAddress(byte[]) and
		// setMacAddress(String); clearing the address makes isPaired false.
		setMacAddress((String) null);
		setBatteryLevel(-1);
		setDeviceType(-1);
		setHeartRate(-1);
		setSteps(-1);
		setMode(0);
		setLevel(0);
		setChannel(-1);
		setGain(-1);
		// Clears the sensor snapshot and sets the workout state to -1, so isActive turns false.
		setDeviceInfo(-1, null);
		setExtra(null);
		
		setSessionId(-1);
		setDuration(-1);
		setDistance(0);
		setFlagsCount(0);
		
		setVersion(-2);
		
		setPairingCode(null);
		setStatus(-1);
	}
	
	/**
	 * A device counts as paired while it has an address, from connecting until reset().
	 */
	public boolean isPaired() {
		return macAddress != null;
	}

	@Override
	public boolean isActive() {
		// Only workout state 1 is an active workout.
		return connectState == 1;
	}

	@Override
	public boolean isConnected() {
		// Connection states 1 and 2 count as connected. Neither the initial 0 nor any other value
		// does.
		return connectionState == 1 || connectionState == 2;
	}

	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * Types 1 and 2 count as built in; setModelCode and setDeviceCode also write deviceType, so
	 * setDeviceCode(2) makes this true.
	 */
	public boolean isBuiltInSensorType() {
		return deviceType == 1 || deviceType == 2;
	}

	public int getHeartRate() {
		return heartRate;
	}
	
	@Override
	public String toString() {
		// Prefers the identifier, falls back to the MAC address, and yields null when neither is
		// set.
		return (identifier != null ? identifier : macAddress);
	}

	public int getLevel() {
		return level;
	}

	@Override
	public int getSteps() {
		return steps;
	}

	public int getMode() {
		return mode;
	}

	@Override
	public int getCategory() {
		return category;
	}

	public String getMacAddress() {
		return macAddress;
	}
	
	public int getChannel() {
		return channel;
	}

	public int getGain() {
		return gain;
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	@Override
	public int getSerialNumber() {
		return serialNumber;
	}

	public String getModel() {
		return model;
	}
	
	/**
	 * Same value as getRunState: the workout state, not the link state.
	 */
	public int getConnectState() {
		return connectState;
	}
	
	@Override
	public int getStatus() {
		return status;
	}
	
	@Override
	public int getAccuracyStatus() {
		return accuracyStatus;
	}
	
	public int getSessionId() {
		return sessionId;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public int getDistance() {
		return distance;
	}
	
	@Override
	public int getFlagsCount() {
		return flagsCount;
	}
	
	@Override
	public int getVersion() {
		return version;
	}
	
	@Override
	public void setDeviceInfo(int state, jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo info) {
		// Copies the package, plan and workout ids and the model into a new info.DeviceInfoImpl instead of keeping
		// info itself.
		if (info != null) {
			sensorInfo = new jp.co.draratro.smarttrainer.platform.device.info.DeviceInfoImpl(info.getWorkoutPlanPackageId(), info.getWorkoutPlanId(), info.getWorkoutId(), info.getModel());
		}
		else {
			sensorInfo = null;
		}
		
		// The state is stored even when info is null.
		connectState = state;
	}

	public void setIdentifier(String s) {
		identifier = s;
	}
	
	// Formats a 6-byte address as colon-separated hex, e.g. "01:23:45:67:89:AB".
	public void setMacAddress(byte[] address) {
		// A null array or any length other than 6 leaves the previous address unchanged.
		if (address != null && address.length == 6) {
			// Capacity 17 is six two-digit pairs plus five colons.
			StringBuffer sb = new StringBuffer(17);
			for (byte part : address) {
				if (sb.length() > 0) {
					sb.append(':');
				}
				// %X formats a negative byte as its unsigned value, so (byte) 0xAB prints AB
				// rather than a signed number.
				sb.append(String.format("%02X", Byte.valueOf(part)));
			}
			macAddress = sb.toString();
		}
	}

	@Override
	public void setBatteryLevel(int percentage) {
		batteryLevel = percentage;
	}

	@Override
	public void setCategory(int category) {
		this.category = category;
	}

	@Override
	public void setDeviceType(int type) {
		deviceType = type;
	}

	@Override
	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setHeartRate(int rate) {
		heartRate = rate;
	}

	public void setSteps(int stepCount) {
		steps = stepCount;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setLevel(int deviceLevel) {
		level = deviceLevel;
	}

	public void setPairingCode(String pairingCode) {
		this.pairingCode = pairingCode;
	}

	/**
	 * Shares macAddress with setDeviceAddress and setMacAddress(byte[]); any non-null value makes
	 * isPaired true.
	 */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	
	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public void setFlagsCount(int flagsCount) {
		this.flagsCount = flagsCount;
	}
	
	@Override
	public void setVersion(int version) {
		this.version = version;
	}
	
	public void setAccuracyStatus(int accuracyStatus) {
		this.accuracyStatus = accuracyStatus;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}


	@Override
	public jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo getSensorInfo() {
		return sensorInfo;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The device id is the identifier string.
	 */
	@Override
	public String getDeviceId() {
		return identifier;
	}

	/**
	 * Writes the same field as setIdentifier(String), so either call changes getDeviceId and
	 * toString.
	 */
	@Override
	public void setDeviceId(String deviceId) {
		identifier = deviceId;
	}

	/**
	 * The device address is the MAC address.
	 */
	@Override
	public String getDeviceAddress() {
		return macAddress;
	}

	@Override
	public void setDeviceAddress(String deviceAddress) {
		macAddress = deviceAddress;
	}

	@Override
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	@Override
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	@Override
	public String getRegion() {
		return region;
	}

	@Override
	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * The battery percentage is the battery level.
	 */
	@Override
	public int getBatteryPercent() {
		return batteryLevel;
	}

	@Override
	public void setBatteryPercent(int batteryPercent) {
		batteryLevel = batteryPercent;
	}

	/**
	 * Model and device codes are the device type, and the series code is kept as the heart rate.
	 */
	@Override
	public void setModelCode(int modelCode) {
		deviceType = modelCode;
	}

	/**
	 * Overwrites whatever setModelCode stored, and the reverse; the later call wins.
	 */
	@Override
	public void setDeviceCode(int deviceCode) {
		deviceType = deviceCode;
	}

	@Override
	public void setSeriesCode(int seriesCode) {
		heartRate = seriesCode;
	}

	@Override
	public void setIdentifier(int identifier) {
		identifierCode = identifier;
	}

	@Override
	public void setFirmwareRevision(int firmwareRevision) {
		this.firmwareRevision = firmwareRevision;
	}

	@Override
	public void setHardwareRevision(int hardwareRevision) {
		this.hardwareRevision = hardwareRevision;
	}

	@Override
	public int getSensorIndex() {
		return sensorIndex;
	}

	@Override
	public void setSensorIndex(int sensorIndex) {
		this.sensorIndex = sensorIndex;
	}

	/**
	 * Power and charge states share one value: 0 off or stopped, 1 charging, 2 charged.
	 */
	@Override
	public int getPowerLevel() {
		return powerLevel;
	}

	@Override
	public void setPowerLevel(int powerLevel) {
		this.powerLevel = powerLevel;
	}

	@Override
	public int getPowerState() {
		return powerLevel;
	}

	/**
	 * Link quality and RSSI both report the signal strength.
	 */
	@Override
	public void setSignalStrength(int signalStrength) {
		this.signalStrength = signalStrength;
	}

	@Override
	public int getLinkQuality() {
		return signalStrength;
	}

	@Override
	public int getRssi() {
		return signalStrength;
	}

	/**
	 * The free storage the device last reported, in bytes.
	 */
	@Override
	public int getStorageSize() {
		return storageSize;
	}

	@Override
	public void setStorageSize(int storageSize) {
		this.storageSize = storageSize;
	}

	@Override
	public int getGpsStatus() {
		return gpsStatus;
	}

	@Override
	public void setGpsStatus(int gpsStatus) {
		this.gpsStatus = gpsStatus;
	}

	@Override
	public int getHeartRateStatus() {
		return heartRateStatus;
	}

	@Override
	public void setHeartRateStatus(int heartRateStatus) {
		this.heartRateStatus = heartRateStatus;
	}

	@Override
	public int getConnectionState() {
		return connectionState;
	}

	@Override
	public void setConnectionState(int connectionState) {
		this.connectionState = connectionState;
	}

	/**
	 * The run state is the workout state set by setDeviceInfo.
	 */
	@Override
	public int getRunState() {
		return connectState;
	}

}
