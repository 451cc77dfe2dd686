/*
 * Caches the server's firmware info in preferences and answers update questions from that cache.
 * storeFirmwareInfo saves the app's latest version code and a supported-device table from the
 * response's "Android" object. isUpdateAvailable compares the cached code with the installed
 * version code. isFirmwareOutdated looks up the latest firmware by serial number and then model
 * id, falling back to an "Other" entry. Until a response has been stored, both checks return
 * false.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

public class FirmwareUpdateManager extends BaseManager implements FirmwareChecker {

    /**
     * Read once in the constructor, so it reflects the installed app version code for the life of
     * this object.
     */
    private int currentVersionCode = 0;
    private final jp.co.draratro.smarttrainer.platform.preferences.PreferenceStore preferences;
    private Context context;

    public FirmwareUpdateManager(Context context) {
        super(context);
        currentVersionCode = jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo.getVersionCode(context);
        this.preferences = new jp.co.draratro.smarttrainer.platform.preferences.PreferenceStore(context);
        this.context = context;
    }

    @Override
    public boolean isFirmwareOutdated(String serialNumber, String deviceModelId,
                                      String currentFirmVersion) {
        // A missing table, serial number or model entry yields null, so an unknown device is never
        // reported as outdated.
        String latestFirmVersion = findLatestVersion(serialNumber, deviceModelId);
        if (latestFirmVersion == null) {
            return false;
        }
        return jp.co.draratro.smarttrainer.btrainer.running.util.VersionUtils.isVersionOlder(currentFirmVersion, latestFirmVersion);
    }

    private String findLatestVersion(String serialNumber, String deviceModelId) {
        // The table is nested as serial number → model id → "LatestFirmVersion", e.g.
        // {"S1":{"M1":{"LatestFirmVersion":"2.0"}}}.
        String supportedDevicesStr = preferences.getString("key_supported_devices", null);
        if (supportedDevicesStr == null) {
            return null;
        }
        jp.co.draratro.smarttrainer.platform.store.KeyValueStore supportedDevices = new jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore(
                supportedDevicesStr);
        jp.co.draratro.smarttrainer.platform.store.KeyValueStore deviceJson = supportedDevices.getStore(serialNumber);
        if (deviceJson == null) {
            return null;
        }
        jp.co.draratro.smarttrainer.platform.store.KeyValueStore latestFirmJson = deviceJson.getStore(deviceModelId);
        if (latestFirmJson == null) {
            // Models not listed under the serial number use the "Other" entry when one exists.
            latestFirmJson = deviceJson.getStore("Other");
            if (latestFirmJson == null) {
                return null;
            }
        }
        return latestFirmJson.getString("LatestFirmVersion");
    }

    @Override
    public int getCurrentVersionCode() {
        return currentVersionCode;
    }

    @Override
    public boolean isUpdateAvailable() {
        int latestVersionCode = preferences.getInt("key_latest_version_code", 0);
        // A stored 0 means no info was saved yet; e.g. installed 1250 and latest 1300 gives true,
        // while 1300 and 1300 gives false.
        return latestVersionCode != 0 && currentVersionCode < latestVersionCode;
    }

    @Override
    public boolean storeFirmwareInfo(String responseFirmwareInfo) {
        boolean stored = false;
        JsonKeyValueStore responseJson = new JsonKeyValueStore(responseFirmwareInfo);
        if(!responseJson.isNull()) {
            KeyValueStore androidJson = responseJson.getStore("Android");
            KeyValueStore supportedDevices = androidJson == null ? null : androidJson.getStore("SupportedDevices");
            // Both Android.SupportedDevices and LatestVersionCode must be present, or nothing is
            // written and false is returned.
            if (supportedDevices != null && androidJson.getString("LatestVersionCode") != null &&
                    supportedDevices.toString() != null) {
                // A non-numeric LatestVersionCode makes parseInt throw before either key is
                // written, so the cache stays unchanged.
                preferences.putInt("key_latest_version_code",
                        Integer.parseInt(androidJson.getString("LatestVersionCode")));
                preferences.putString("key_supported_devices",
                        supportedDevices.toString());
                stored = true;
            }
        }
        return stored;
    }

}
