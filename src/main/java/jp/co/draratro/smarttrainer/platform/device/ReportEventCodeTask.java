package jp.co.draratro.smarttrainer.platform.device;

/**
 * コードをDeviceServiceに通知するRunnableクラス
 *
 */
class ReportEventCodeTask implements Runnable {

    final DeviceEventRelay owner;

    final int code;

    ReportEventCodeTask(DeviceEventRelay listener, int id) {
        owner = listener;
        code = id;
    }

    /**
     * Runs on the service handler; the id given to setTimeout arrives here as the code, the log
     * count that the device answers.
     */
    @Override
    public void run() {
        owner.service.setLogCount(code);
        owner.service.notifyCount();
        owner.service.onIntCommand(code);
    }
}
