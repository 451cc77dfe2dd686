/*
 * Posted by ProfileEventRelay.onNote; run passes the label and the address, stored in code, to
 * service.onPathDone on the handler.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 *  ラベルと値をDeviceServiceに渡すRunnableクラス
 * 
 */
class ReportLabelTask implements Runnable {

    final ProfileEventRelay owner;

    final String text;

    final int code;

    ReportLabelTask(ProfileEventRelay l, String label, int address) {
        owner = l;
        this.text = label;
        code = address;
    }

    @Override
    public void run() {
        owner.service.onPathDone(text, code);
    }
}
