/*
 * Implements EventRecorder by wrapping each call's arguments in a task posted to the DeviceService
 * handler: reportEvent ends in onFileCount, recordWithValue in onCountRange and recordWithTime in
 * updateGoal, each receiving the device type, event type and extra value unchanged.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.EventRecorder;

/**
 * イベント記録の通知をDeviceServiceのHandler上で処理させるクラス
 * 
 */
class DeviceMetricRelay implements EventRecorder {

    final DeviceService service;

    DeviceMetricRelay(DeviceService protocolService) {
        service = protocolService;
    }

    @Override
    public void reportEvent(String deviceType, int type) {
        service.getHandler().post(new ReportEventTask(this, deviceType, type));
    }

    @Override
    public void recordWithValue(String deviceType, int type, int value) {
        service.getHandler().post(new ReportIndexedEventTask(this, deviceType, type, value));
    }

    @Override
    public void recordWithTime(String deviceType, int type, long time) {
        service.getHandler().post(new ReportTimedEventTask(this, deviceType, type, time));
    }
}
