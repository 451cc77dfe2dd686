/*
 * Posted by ProfileEventRelay.onNoteRange; loopCount is stored in count and trail in index, and
 * run passes label, loopCount and trail to service.onNoteRange in that order.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 *  ラベルと2つの値をDeviceServiceに渡すRunnableクラス
 * 
 */
class ReportRecordTask implements Runnable {

    final ProfileEventRelay owner;

    final String text;

    final int count;

    final int index;

    ReportRecordTask(ProfileEventRelay l, String label, int loopCount, int trail) {
        this.owner = l;
        this.text = label;
        this.count = loopCount;
        this.index = trail;
    }

    @Override
    public void run() {
        owner.service.onNoteRange(text, count, index);
    }
}
