/*
 * Posted by DeviceMetricRelay.reportEvent; run passes the device type string and the event type,
 * stored in index, to service.onFileCount on the handler.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 * イベントをDeviceServiceに渡すRunnableクラス
 * 
 */
class ReportEventTask implements Runnable {

    final DeviceMetricRelay owner;

    final String text;

    final int index;

    ReportEventTask(DeviceMetricRelay lis, String deviceType, int control) {
        this.owner = lis;
        this.text = deviceType;
        this.index = control;
    }

    @Override
    public void run() {
        this.owner.service.onFileCount(text, index);
    }
}
