/*
 * Persists device connection data: a list of saved DeviceInfo entries, a last-connected device
 * that can be read and set, a versioned migration and a clear of the stored entries.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;

public interface DeviceInfoRepository {

    public DeviceInfo getLastConnectedDevice();

    public void saveDeviceInfo(DeviceInfo info);

    public boolean migrateDeviceInfo(Context context, int exportVersion, int importVersion);

    public List<DeviceInfo> getDeviceInfoList();

    void setLastConnectedDevice(DeviceInfo device);

    public void clearDeviceInfo();

}
