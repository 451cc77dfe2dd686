/*
 * Posted by DeviceEventRelay.setMode; run stores the status through service.setVoiceCount before
 * calling notifyCount, so the notification sees the updated value.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 *  ステータスをDeviceServiceに渡すRunnableクラス
 *
 */
class ReportStatusTask implements Runnable {

    final DeviceEventRelay owner;

    final int status;

    ReportStatusTask(DeviceEventRelay listener, int status) {
        owner = listener;
        this.status = status;
    }

    @Override
    public void run() {
        owner.service.setVoiceCount(status);
        owner.service.notifyCount();
    }
}
