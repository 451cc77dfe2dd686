/*
 * Posted by WorkoutEventRelay.addItem; run passes the item to service.onWorkoutPrestart, so adding
 * an item reaches the service as a prestart event.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;

/**
 *  項目をDeviceServiceに渡すRunnableクラス
 * 
 */
class SelectItemTask implements Runnable {

    final WorkoutEventRelay owner;

    final DeviceInfo item;

    SelectItemTask(WorkoutEventRelay sink, DeviceInfo d) {
        owner = sink;
        item = d;
    }

    @Override
    public void run() {
        owner.service.onWorkoutPrestart(item);
    }
}
