/*
 * Carries an item and a timestamp from WorkoutEventRelay.updateTime onto the service handler,
 * where run passes both unchanged to service.notifyStateLong.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;

/**
 *  項目と時刻をDeviceServiceのupdateTimeに渡すRunnableクラス
 * 
 */
class FinishItemTask implements Runnable {

    final WorkoutEventRelay owner;

    final DeviceInfo item;

    final long amount;

    FinishItemTask(WorkoutEventRelay sink, DeviceInfo d, long timeStamp) {
        owner = sink;
        item = d;
        amount = timeStamp;
    }

    @Override
    public void run() {
        owner.service.notifyStateLong(item, amount);
    }
}
