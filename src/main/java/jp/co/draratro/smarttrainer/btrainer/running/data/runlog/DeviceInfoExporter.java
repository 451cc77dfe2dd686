/*
 * Turns device info into key-value items with the serial, firmware version, model, region and a
 * connection time in seconds.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.runlog;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.analytics.KeyValue;

public class DeviceInfoExporter {
    private DeviceInfo deviceInfo;

    public DeviceInfoExporter(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    private KeyValue newItem(String key, String value) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(key);
        keyValue.setValue(value);
        return keyValue;
    }

    public List<KeyValue> toItems() {
        // Returns null, not an empty list, when no device info was given.
        if (this.deviceInfo == null) {
            return null;
        }
        // Arrays.asList gives a fixed-size list, so callers cannot add to it. connected_time is
        // the current epoch time in whole seconds taken at call time, so 12345 ms becomes "12".
        List<KeyValue> items = Arrays.asList(
                newItem("serial", deviceInfo.getDeviceId()),
                newItem("version", deviceInfo.getFirmwareVersion()),
                newItem("model", deviceInfo.getName()),
                newItem("region", deviceInfo.getRegion()),
                newItem("connected_time", System.currentTimeMillis() / 1000 + ""));
        return items;
    }
}
