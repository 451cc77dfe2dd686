/*
 * Keeps a device list as a JSON array of per-device JSON strings under one preference key, and the
 * last connected device id under a second key. Saving replaces the whole list with a single
 * device. Reading the last connected device resolves the stored id against the list, falling back
 * to the first entry and seeding the id key when none is stored. The pre-1300 migration copies the
 * device JSON from the current user's database row and moves the per-user last-device key to the
 * global one, using getUdid and getUserId inherited from UdidStore.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.UserProfileDao;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.preferences.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceInfoStore extends UdidStore implements DeviceInfoRepository {

    /**
     * All device keys in this class are read and written through this store.
     */
    private final PreferenceStore preferences3;

    public DeviceInfoStore(Context context) {
        super(context);
        preferences3 = new PreferenceStore(context);
    }

    private String getLastDeviceKey() {
        return "last_device";
    }

    private void saveDeviceInfoJson(String lapsJson) {
        preferences3.putString("KEY_DEVICE_INFO_LIST", lapsJson);
    }

    /**
     * Returns null for a null or empty list, so saving an empty list clears the key. Each element
     * is a device's own JSON string, so the array holds strings, which loadDeviceInfoList reads
     * back with getString.
     */
    private String toJsonString(List<DeviceInfo> deviceInfoList) {
        String jsonString = null;
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            JSONArray array = new JSONArray();
            for (DeviceInfo deviceInfo : deviceInfoList) {
                array.put(deviceInfo.toJsonString());
            }
            jsonString = array.toString();
        }
        return jsonString;
    }

    private List<DeviceInfo> loadDeviceInfoList() {
        // Returns null when the key is absent, and an empty list when the stored array is empty.
        // If parsing fails midway, the devices added before the failure are returned and the
        // exception is only logged.
        List<DeviceInfo> deviceInfoList = null;

        String deviceInfoListStr = preferences3.getString("KEY_DEVICE_INFO_LIST", null);
        if (deviceInfoListStr != null) {
            deviceInfoList = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(deviceInfoListStr);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        deviceInfoList.add((DeviceInfo) DeviceInfo.fromJson(array.getString(i)));
                    }
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return deviceInfoList;
    }

    @Override
    public void saveDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        // A device without an id is rejected, because the last-device lookup matches by id.
        if (deviceInfo.getDeviceId() == null) {
            return;
        }
        // The stored list is replaced, not appended to, so after a save it holds only this device.
        List<DeviceInfo> list = new ArrayList<>();
        list.add(deviceInfo);
        saveDeviceInfoJson(toJsonString(list));
    }

    @Override
    public void clearDeviceInfo() {
        // Writing null clears the list, so getDeviceInfoList then returns null.
        saveDeviceInfoJson(null);
    }

    @Override
    public boolean migrateDeviceInfo(Context context, int lastVersionCode, int currentVersionCode) {
        boolean migrated = true;
        // Runs only when upgrading from a version code below 1300. The method returns true whether
        // or not anything was copied.
        if (lastVersionCode < 1300) {
            // DeviceInfo
            SQLiteDatabase db = SmashJogDatabase.getInstance(context).getReadableDatabase();
            // Looks up the current user's row by getUserId, using the udid-bound DAO.
            RunningSession session = new UserProfileDao(db, getUdid()).queryById(getUserId());
            if (session != null) {
                // Copies the getDevicesJson value of the current user's session row into the device
                // list.
                saveDeviceInfoJson(session.getDevicesJson());
            }
            // The old key is the user id joined to "last_device", e.g. user 42 reads
            // "42_last_device"; if it is absent, null is written to the global key.
            String oldDeviceID = preferences3.getString(Long.toString(getUserId()) + "_"
                    + getLastDeviceKey(), null);
            preferences3.putString(getLastDeviceKey(), oldDeviceID);
        }
        return migrated;
    }

    @Override
    public List<DeviceInfo> getDeviceInfoList() {
        return loadDeviceInfoList();
    }

    @Override
    public DeviceInfo getLastConnectedDevice() {
        DeviceInfo deviceInfo = null;
        List<DeviceInfo> deviceInfoList = getDeviceInfoList();
        // With no devices, this returns null without reading or seeding the last-device key.
        if (deviceInfoList == null || deviceInfoList.size() <= 0) {
            return deviceInfo;
        }

        String lastDeviceKey = getLastDeviceKey();
        String lastDevice = preferences3.getString(lastDeviceKey, null);

        if (lastDevice != null) {
            for (DeviceInfo info : deviceInfoList) {
                if (lastDevice.equals(info.getDeviceId())) {
                    return info;
                }
            }
            // When the stored id matches no device in the list, the first device is returned, but
            // the stored id is left unchanged.
            return deviceInfoList.get(0);
        } else {
            // initialize preference
            preferences3.putString(lastDeviceKey, deviceInfoList.get(0).getDeviceId());
            deviceInfo = deviceInfoList.get(0);
        }
        return deviceInfo;
    }

    @Override
    public void setLastConnectedDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        if (deviceInfo.getDeviceId() == null) {
            return;
        }
        // Stores the id only and does not check that the device is in the saved list, so
        // getLastConnectedDevice may later fall back to the first entry.
        preferences3.putString(getLastDeviceKey(), deviceInfo.getDeviceId());
    }

}
