/*
 * Wraps a platform DeviceInfoImpl in a database entity that also implements the platform device
 * interface, which shares this class's simple name and so is written fully qualified. The
 * accessors read and write through the one wrapped instance, so this object keeps no device fields
 * of its own beyond what DefaultEntity holds. fromJson and toJsonString carry only five string
 * fields (name, device id, address, firmware version and region) through a flat JSON object, and
 * battery, sensor and connection values are left out. getBatteryLevel and getRunMode derive their
 * results from wrapped fields instead of storing them.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.util.BatteryLevel;
import jp.co.draratro.smarttrainer.btrainer.running.util.BatteryLevelUtil;
import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfoImpl;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains information about sensor device.
 */
public class DeviceInfo extends DefaultEntity implements jp.co.draratro.smarttrainer.platform.device.DeviceInfo {
    /**
     * Assigned only in the constructor, so every accessor on one object shares the same backing
     * instance, and it is never null once construction finishes.
     */
    private DeviceInfoImpl device;

    /**
     * Constructor.
     */
    public DeviceInfo() {
        super();
        device = new DeviceInfoImpl();
    }

    /**
     * Create instance from a JSON string.
     * @param jsonString - JSON string.
     * @return DeviceInfo instance.
     */
    public static jp.co.draratro.smarttrainer.platform.device.DeviceInfo fromJson(final String jsonString) {
        // The new object is filled through its own setters, so the values land in a freshly
        // created wrapped instance, and a key absent from the JSON leaves that field as the new
        // instance holds it.
        DeviceInfo device = new DeviceInfo();
        try {
            JSONObject json = new JSONObject(jsonString);
            // Each key is read only when present, so input such as {"deviceName":"X"} produces an
            // object with just the name set instead of failing on the other keys.
            if (json.has("deviceName")) {
                device.setName(json.getString("deviceName"));
            }
            if (json.has("deviceId")) {
                device.setDeviceId(json.getString("deviceId"));
            }
            if (json.has("deviceAddress")) {
                device.setDeviceAddress(json.getString("deviceAddress"));
            }
            if (json.has("firmwareVersion")) {
                device.setFirmwareVersion(json.getString("firmwareVersion"));
            }
            if (json.has("region")) {
                device.setRegion(json.getString("region"));
            }
        } catch (JSONException e) {
            // Any parse failure is logged and discards the partly filled object, so the caller
            // gets null rather than a device with some fields set and must check for null.
            Logger2.logException(e);
            device = null;
        }
        return device;
    }

    /**
     * Convert the data into JSON format.
     * @return -- JSON representation of the data.
     */
    public String toJsonString() {
        // Stays null when building the JSON fails, and that null is what the caller receives.
        String jsonString = null;
        try {
            JSONObject json = new JSONObject();
            // org.json removes a key whose value is null, so unset fields are left out of the
            // output, and fromJson then skips them through its has() checks, leaving those fields
            // unset after a round trip.
            json.put("deviceName", getName());
            json.put("deviceId", getDeviceId());
            json.put("deviceAddress", getDeviceAddress());
            json.put("firmwareVersion", getFirmwareVersion());
            json.put("region", getRegion());
            jsonString = json.toString();
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return jsonString;
    }

    /**
     * @return the name
     */
    @Override
    public String getName() {
        return device.getName();
    }

    /**
     * @return the deviceId
     */
    @Override
    public String getDeviceId() {
        return device.getDeviceId();
    }

    @Override
    public String getDeviceAddress() {
        return device.getDeviceAddress();
    }

    /**
     * @param deviceId the deviceId to set
     */
    @Override
    public void setDeviceId(String deviceId) {
        device.setDeviceId(deviceId);
    }

    @Override
    public void setDeviceAddress(String deviceAddress) {
        device.setDeviceAddress(deviceAddress);
    }

    /**
     * @return the firmwareVersion
     */
    @Override
    public String getFirmwareVersion() {
        return device.getFirmwareVersion();
    }

    /**
     * @param firmwareVersion the firmwareVersion to set
     */
    @Override
    public void setFirmwareVersion(String firmwareVersion) {
        device.setFirmwareVersion(firmwareVersion);
    }

    /**
     * @return the region
     */
    @Override
    public String getRegion() {
        return device.getRegion();
    }

    /**
     * @param region the region to set
     */
    @Override
    public void setRegion(String region) {
        device.setRegion(region);
    }

    /**
     * @param name the name to set
     */
    @Override
    public void setName(String name) {
        device.setName(name);
    }

    @Override
    public void setDeviceType(int deviceType) {
        device.setDeviceType(deviceType);
    }

    @Override
    public int getBatteryPercent() {
        return device.getBatteryPercent();
    }

    @Override
    public void setBatteryPercent(int value) {
        device.setBatteryPercent(value);
    }

    public BatteryLevel getBatteryLevel() {
        // Computed on every call from the wrapped battery percentage, so it follows
        // setBatteryPercent directly, and the mapping from percentage to level is done in
        // BatteryLevelUtil.
        return BatteryLevelUtil.getLevelForPercent(getBatteryPercent());
    }

    @Override
    public void setPairingCode(String value) {
        device.setPairingCode(value);
    }

    public void setMacAddress(byte[] value) {
        device.setMacAddress(value);
    }

    public int getModelCode() {
        return device.getDeviceType();
    }

    @Override
    public void setModelCode(int value) {
        device.setModelCode(value);
    }

    @Override
    public void setSeriesCode(int value) {
        device.setSeriesCode(value);
    }

    public int getSeries() {
        return device.getHeartRate();
    }

    @Override
    public void setVersion(int value) {
        device.setVersion(value);
    }

    @Override
    public int getVersion() {
        return device.getVersion();
    }

    @Override
    public int getLinkQuality() {
        return device.getLinkQuality();
    }

    @Override
    public int getAccuracyStatus() {
        return device.getAccuracyStatus();
    }

    @Override
    public int getRunState() {
        return device.getRunState();
    }

    @Override
    public int getSteps() {
        return device.getSteps();
    }

    @Override
    public int getStatus() {
        return device.getStatus();
    }

    @Override
    public int getRssi() {
        return device.getRssi();
    }

    @Override
    public int getPowerState() {
        return device.getPowerState();
    }

    public Workout getRunMode() {
        String curExtra = device.getExtra();
        // A null or empty extra string returns null without calling the parser; otherwise the
        // whole extra text goes to Workout.parseWorkout and its result is returned as is.
        return (curExtra != null && curExtra.length() > 0) ? Workout.parseWorkout(curExtra) : null;
    }

    @Override
    public void reset() {
        // Only the wrapped instance is reset; the DefaultEntity fields of this object are not
        // changed by this call.
        device.reset();
    }

    public boolean isConnected() {
        // Reports the wrapped paired flag, which is a separate value from the one
        // getConnectionState returns.
        return device.isPaired();
    }

    @Override
    public int getPowerLevel() {
        return device.getPowerLevel();
    }

    @Override
    public int getCategory() {
        return device.getCategory();
    }

    @Override
    public int getSerialNumber() {
        return device.getSerialNumber();
    }

    @Override
    public int getSensorIndex() {
        return device.getSensorIndex();
    }

    @Override
    public void setIdentifier(int identifier) {
        device.setIdentifier(identifier);
    }

    @Override
    public void setPowerLevel(int powerLevel) {
        device.setPowerLevel(powerLevel);
    }

    @Override
    public void setDeviceCode(int deviceCode) {
        device.setDeviceCode(deviceCode);
    }

    @Override
    public void setSignalStrength(int signalStrength) {
        device.setSignalStrength(signalStrength);
    }

    @Override
    public void setFirmwareRevision(int firmwareRevision) {
        device.setFirmwareRevision(firmwareRevision);
    }

    @Override
    public void setBatteryLevel(int batteryLevel) {
        // Passes the raw value to the wrapped instance; getBatteryLevel in this class does not
        // read it, because that method derives its result from the battery percentage.
        device.setBatteryLevel(batteryLevel);
    }

    @Override
    public void setHardwareRevision(int hardwareRevision) {
        device.setHardwareRevision(hardwareRevision);
    }

    @Override
    public void setCategory(int category) {
        device.setCategory(category);
    }

    @Override
    public void setSerialNumber(int serialNumber) {
        device.setSerialNumber(serialNumber);
    }

    /**
     * Returns the info.DeviceInfo type, a third type with the simple name DeviceInfo, which is why
     * it is fully qualified here and in setDeviceInfo.
     */
    @Override
    public jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo getSensorInfo() {
        return device.getSensorInfo();
    }

    @Override
    public void setSensorIndex(int sensorIndex) {
        device.setSensorIndex(sensorIndex);
    }

    @Override
    public void setDeviceInfo(int identifier, jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo info) {
        device.setDeviceInfo(identifier, info);
    }

    @Override
    public boolean isActive() {
        return device.isActive();
    }

    @Override
    public int getFlagsCount() {
        return device.getFlagsCount();
    }

    @Override
    public int getStorageSize() {
        return device.getStorageSize();
    }

    @Override
    public void setStorageSize(int storageSize) {
        device.setStorageSize(storageSize);
    }

    @Override
    public int getGpsStatus() {
        return device.getGpsStatus();
    }

    @Override
    public void setGpsStatus(int gpsStatus) {
        device.setGpsStatus(gpsStatus);
    }

    @Override
    public int getHeartRateStatus() {
        return device.getHeartRateStatus();
    }

    @Override
    public void setHeartRateStatus(int heartRateStatus) {
        device.setHeartRateStatus(heartRateStatus);
    }

    @Override
    public int getConnectionState() {
        return device.getConnectionState();
    }

    @Override
    public void setConnectionState(int connectionState) {
        device.setConnectionState(connectionState);
    }
}
