/*
 * Posted by DeviceMetricRelay.recordWithTime; run passes the device type, the event type stored in
 * index and the long time value to service.updateGoal.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 * 時刻付きのイベントをDeviceServiceに渡すRunnableクラス
 * 
 */
class ReportTimedEventTask implements Runnable {

    final DeviceMetricRelay owner;

    final String text;

    final int index;

    final long time;

    ReportTimedEventTask(DeviceMetricRelay l, String deviceType, int type, long value) {
        this.owner = l;
        this.text = deviceType;
        this.index = type;
        this.time = value;
    }

    @Override
    public void run() {
        this.owner.service.updateGoal(text, index, time);
    }
}
