/*
 * Posted by WorkoutEventRelay.removeItem; run reports the removed item to service.onWorkoutCommand
 * as WorkoutCommand.ILLEGAL_WORKOUT, the one workout-command task here that passes an item instead
 * of null.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutCommand;

/**
 * 不正なWorkoutとして項目をDeviceServiceに渡すRunnableクラス
 * 
 */
class RejectItemTask implements Runnable {

    final WorkoutEventRelay owner;

    final DeviceInfo item;

    RejectItemTask(WorkoutEventRelay control, DeviceInfo d) {
        owner = control;
        item = d;
    }

    @Override
    public void run() {
        owner.service.onWorkoutCommand(WorkoutCommand.ILLEGAL_WORKOUT, item);
    }
}
