package jp.co.draratro.smarttrainer.platform.device;

/**
 * Mutable DeviceInfo backed by plain fields.
 */
public class DeviceInfoImpl implements DeviceInfo {
	
	private String pairingCode;
	private String identifier;
	private String macAddress;
	private String model;
	private String category;
	private String serialNumber;
	private int batteryLevel;
	private int deviceType;
	private int heartRate;
	private int steps;
	/**
	 * A fresh object holds 0 for battery, type, heart rate, steps and status, while reset() sets
	 * these to -1.
	 */
	private int mode = 0;
	private int level = 0;
	private int channel = -1;
	private int gain = -1;
	private int connectState = -1;
	private int status;
	private int accuracyStatus = -1;
	private int sessionId = -1;
	private int duration = -1;
	private int distance = 0;
	private int flagsCount = 0;
	private int version = -2;
	private boolean ready = false;
	private jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo sensorInfo;
	private String extra;

	/**
	 * Clears the strings and restores sentinels: -1 for most ints, -2 for version, and 0 for mode,
	 * level, distance and flagsCount. accuracyStatus is left unchanged.
	 */
	@Override
	public void reset() {
		setModel(null);
		setIdentifier(null);
		setSerialNumber(null);
		setCategory(null);
		setMacAddress((String) null);
		setBatteryLevel(-1);
		setDeviceType(-1);
		setHeartRate(-1);
		setSteps(-1);
		setMode(0);
		setLevel(0);
		setChannel(-1);
		setGain(-1);
		// Also drops the sensor snapshot.
		setConnection(-1, null);
		setExtra(null);
		
		setSessionId(-1);
		setDuration(-1);
		setDistance(0);
		setFlagsCount(0);
		
		setVersion(-2);
		
		setPairingCode(null);
		setStatus(-1);
	}
	
	@Override
	public boolean isConnected() {
		// Connect states 1 and 2 count as connected. Neither the initial -1 nor any other value
		// does.
		return connectState == 1 || connectState == 2;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public boolean isBuiltInSensorType() {
		// After reset(), deviceType is -1, so this is false.
		return deviceType == 1 || deviceType == 2;
	}

	public int getHeartRate() {
		return heartRate;
	}
	
	@Override
	public String toString() {
		// Falls back to the MAC address. It is null when both are unset.
		return (identifier != null ? identifier : macAddress);
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public int getSteps() {
		return steps;
	}

	@Override
	public int getMode() {
		return mode;
	}

	@Override
	public String getCategory() {
		return category;
	}

	@Override
	public String getMacAddress() {
		return macAddress;
	}
	
	@Override
	public int getChannel() {
		return channel;
	}

	@Override
	public int getGain() {
		return gain;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public int getBatteryLevel() {
		return batteryLevel;
	}

	@Override
	public String getSerialNumber() {
		return serialNumber;
	}

	@Override
	public String getModel() {
		return model;
	}
	
	@Override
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
	
	@Override
	public int getSessionId() {
		return sessionId;
	}
	
	@Override
	public int getDuration() {
		return duration;
	}
	
	@Override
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
	public void setConnection(int state, jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo info) {
		// Copies name, model, version and address into a new DeviceInfoSnapshot instead of keeping
		// info itself.
		if (info != null) {
			sensorInfo = new jp.co.draratro.smarttrainer.platform.device.info.DeviceInfoSnapshot(info.getName(), info.getModel(), info.getVersion(), info.getAddress());
		}
		else {
			sensorInfo = null;
		}
		
		// The state is stored even when info is null.
		connectState = state;
	}

	@Override
	public void setIdentifier(String s) {
		identifier = s;
	}
	
	// Formats a 6-byte address as colon-separated hex, e.g. "01:23:45:67:89:AB".
	public void setMacAddress(byte[] address) {
		// Null or any length other than 6 leaves the current macAddress unchanged.
		if (address != null && address.length == 6) {
			// Capacity 17 is 6 two-digit groups plus 5 colons.
			StringBuffer sb = new StringBuffer(17);
			for (byte part : address) {
				if (sb.length() > 0) {
					sb.append(':');
				}
				// Formatter prints a negative byte unsigned, so -85 becomes "AB".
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
	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public void setDeviceType(int type) {
		deviceType = type;
	}

	@Override
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	@Override
	public void setHeartRate(int rate) {
		heartRate = rate;
	}

	@Override
	public void setSteps(int stepCount) {
		steps = stepCount;
	}

	@Override
	public void setModel(String model) {
		this.model = model;
	}

	@Override
	public void setLevel(int deviceLevel) {
		level = deviceLevel;
	}

	public void setPairingCode(String pairingCode) {
		this.pairingCode = pairingCode;
	}

	@Override
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	
	@Override
	public void setChannel(int channel) {
		this.channel = channel;
	}

	@Override
	public void setGain(int gain) {
		this.gain = gain;
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	@Override
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	
	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	@Override
	public void setStatus(int status) {
		this.status = status;
	}
	
	@Override
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	@Override
	public void setFlagsCount(int flagsCount) {
		this.flagsCount = flagsCount;
	}
	
	@Override
	public void setVersion(int version) {
		this.version = version;
	}
	
	@Override
	public void setAccuracyStatus(int accuracyStatus) {
		this.accuracyStatus = accuracyStatus;
	}

	public String getExtra() {
		return extra;
	}

	@Override
	public void setExtra(String extra) {
		this.extra = extra;
	}


	@Override
	public jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo getSensorInfo() {
		return sensorInfo;
	}

}
