/*
 * Posted by WorkoutEventRelay.showMessage; run passes the message string to service.onStringEvent
 * on the handler.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 * メッセージをDeviceServiceに渡すRunnableクラス
 * 
 */
class ReportTextTask implements Runnable {

    final WorkoutEventRelay owner;

    final String text;

    ReportTextTask(WorkoutEventRelay sink, String message) {
        owner = sink;
        text = message;
    }

    @Override
    public void run() {
        owner.service.onStringEvent(text);
    }
}
