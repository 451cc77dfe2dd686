/*
 * Posted by WorkoutEventRelay.finish; run sends WorkoutCommand.PAUSE with a null item to
 * service.onWorkoutCommand, so the finish callback maps to PAUSE, not STOP.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.WorkoutCommand;

/**
 *  Workoutの一時停止をDeviceServiceに通知するRunnableクラス
 * 
 */
class PauseWorkoutTask implements Runnable {

    final WorkoutEventRelay owner;

    PauseWorkoutTask(WorkoutEventRelay controller) {
        owner = controller;
    }

    @Override
    public void run() {
        owner.service.onWorkoutCommand(WorkoutCommand.PAUSE, null);
    }
}
