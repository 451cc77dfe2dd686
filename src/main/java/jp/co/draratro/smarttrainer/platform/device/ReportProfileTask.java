/*
 * Posted by ProfileEventRelay.setBpmTable; run hands the same BpmTable reference to
 * service.onBpmTable when the handler runs the task.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.tempo.BpmTable;

/**
 *  BpmTableをDeviceServiceに渡すRunnableクラス
 * 
 */
class ReportProfileTask implements Runnable {

    final ProfileEventRelay owner;

    final BpmTable table;

    ReportProfileTask(ProfileEventRelay l, BpmTable table) {
        owner = l;
        this.table = table;
    }

    @Override
    public void run() {
        owner.service.onBpmTable(table);
    }

}
