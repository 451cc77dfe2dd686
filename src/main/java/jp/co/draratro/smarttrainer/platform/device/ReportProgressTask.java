package jp.co.draratro.smarttrainer.platform.device;

/**
 *  ステータスをDeviceServiceに渡すRunnableクラス
 * 
 */
class ReportProgressTask implements Runnable {

    final ProfileEventRelay owner;

    final int value;

    ReportProgressTask(ProfileEventRelay l, int i) {
        owner = l;
        value = i;
    }

    @Override
    public void run() {
        // Passes the status from onStatus unchanged to service.onCountCommand.
        owner.service.onCountCommand(value);
    }

}
