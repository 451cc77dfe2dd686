/*
 * Posted by WorkoutEventRelay.updateItemTime; run passes the item and its timestamp, stored in
 * amount, to service.notifyStateTimed on the handler.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;

/**
 * 項目の時刻の更新をDeviceServiceに渡すRunnableクラス
 * 
 */
class SeekItemTask implements Runnable {

    final WorkoutEventRelay owner;

    final DeviceInfo item;

    final long amount;

    SeekItemTask(WorkoutEventRelay sink, DeviceInfo d, long timeStamp) {
        owner = sink;
        item = d;
        amount = timeStamp;
    }

    @Override
    public void run() {
        owner.service.notifyStateTimed(item, amount);
    }
}
