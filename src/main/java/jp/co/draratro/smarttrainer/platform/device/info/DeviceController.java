/*
 * Declares operations on a list of DeviceInfo items: adding them, with or without times,
 * labelling, flagging, updating times and removing them, plus connect, showing a message, clear,
 * finish and release.
 */
package jp.co.draratro.smarttrainer.platform.device.info;

public interface DeviceController {
    void connect();

    void showMessage(String message);

    void addItem(DeviceInfo connectedDevice);

    void setItemLabel(DeviceInfo deviceInfo, String label);

    void setItemFlag(DeviceInfo deviceInfo, boolean flagged);

    void addItemWithTime(DeviceInfo deviceInfo, long time);

    void addItemRange(DeviceInfo deviceInfo, long start, long expiryTime);

    void clear();

    void removeItem(DeviceInfo deviceInfo);

    void updateItemTime(DeviceInfo deviceInfo, long expiryTime);

    void finish();

    void updateTime(DeviceInfo deviceInfo, long timeSource);

    void release();
}
