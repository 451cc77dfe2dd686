/*
 * Posted by DeviceMetricRelay.recordWithValue; the event type is stored in index and the value in
 * count, and run passes device type, type and value to service.onCountRange in that order.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 * 値付きのイベントをDeviceServiceに渡すRunnableクラス
 * 
 */
class ReportIndexedEventTask implements Runnable {

    final DeviceMetricRelay owner;

    final String text;

    final int index;

    final int count;

    ReportIndexedEventTask(DeviceMetricRelay lis, String deviceType, int type, int value) {
        this.owner = lis;
        this.text = deviceType;
        this.index = type;
        this.count = value;
    }

    @Override
    public void run() {
        this.owner.service.onCountRange(text, index, count);
    }
}
