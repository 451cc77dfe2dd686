/*
 * Posted by WorkoutEventRelay.addItemWithTime; run passes the item and its play time to
 * service.onWorkoutStarted on the handler.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;

/**
 * 項目と時刻をDeviceServiceに渡すRunnableクラス
 * 
 */
class StartItemTask implements Runnable {

    final WorkoutEventRelay owner;

    final DeviceInfo item;

    final long time;

    StartItemTask(WorkoutEventRelay sink, DeviceInfo d, long playTime) {
        owner = sink;
        item = d;
        time = playTime;
    }

    @Override
    public void run() {
        owner.service.onWorkoutStarted(item, time);
    }
}
