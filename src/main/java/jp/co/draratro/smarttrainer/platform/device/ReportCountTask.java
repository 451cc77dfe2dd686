/*
 * Posted by ProfileEventRelay.onError, so the call to service.onLevel happens on the handler
 * rather than inside the TempoEventSink caller.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 * エラーコードをDeviceServiceに渡すRunnableクラス<br>
 */
class ReportCountTask implements Runnable {

    final ProfileEventRelay owner;

    final int value;

    ReportCountTask(ProfileEventRelay l, int code) {
        owner = l;
        value = code;
    }

    @Override
    public void run() {
        // Passes the error code unchanged to service.onLevel.
        owner.service.onLevel(value);
    }

}
