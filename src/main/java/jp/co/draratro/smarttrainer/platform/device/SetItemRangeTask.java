/*
 * Posted by WorkoutEventRelay.addItemRange; startTime is stored in from and period in to, and run
 * passes the item and both values to service.onWorkoutStopped.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;

/**
 *  項目と2つの時間値をDeviceServiceに渡すRunnableクラス
 *
 */
class SetItemRangeTask implements Runnable {

    final WorkoutEventRelay owner;

    final DeviceInfo item;

    final long from;

    final long to;

    SetItemRangeTask(WorkoutEventRelay sink, DeviceInfo d, long startTime, long period) {
        owner = sink;
        item = d;
        from = startTime;
        to = period;
    }

    @Override
    public void run() {
        owner.service.onWorkoutStopped(item, from, to);
    }
}
