/*
 * Posted by WorkoutEventRelay.clear; run sends WorkoutCommand.STOP with a null item to
 * service.onWorkoutCommand, so clear is the callback that stops the workout.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.WorkoutCommand;

/**
 * Workoutの終了をDeviceServiceに通知するRunnableクラス
 * 
 */
class StopWorkoutTask implements Runnable {

    final WorkoutEventRelay owner;

    StopWorkoutTask(WorkoutEventRelay controller) {
        owner = controller;
    }

    @Override
    public void run() {
        owner.service.onWorkoutCommand(WorkoutCommand.STOP, null);
    }
}
