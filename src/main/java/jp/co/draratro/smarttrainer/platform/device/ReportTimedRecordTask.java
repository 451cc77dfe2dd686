/*
 * Posted by ProfileEventRelay.onNoteTimed; loopCount is stored in index and trail in time, and run
 * passes label, loopCount and trail to service.onNoteTimed in that order.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 *  ラベルと値、時刻をDeviceServiceに渡すRunnableクラス
 * 
 */
class ReportTimedRecordTask implements Runnable {

    final ProfileEventRelay owner;

    final String text;

    final long time;

    final int index;

    ReportTimedRecordTask(ProfileEventRelay l, String label, int loopCount, long trail) {
        this.owner = l;
        this.text = label;
        this.index = loopCount;
        this.time = trail;
    }

    @Override
    public void run() {
        owner.service.onNoteTimed(text, index, time);
    }
}
