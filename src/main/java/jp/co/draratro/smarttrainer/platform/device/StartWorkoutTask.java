/*
 * Posted by WorkoutEventRelay.connect; run sends WorkoutCommand.START with a null item to
 * service.onWorkoutCommand, so connect starts the workout on the handler.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.WorkoutCommand;

/**
 *  Workoutの開始をDeviceServiceに通知するRunnableクラス
 * 
 */
class StartWorkoutTask implements Runnable {

    final WorkoutEventRelay owner;

    StartWorkoutTask(WorkoutEventRelay controller) {
        owner = controller;
    }

    @Override
    public void run() {
        owner.service.onWorkoutCommand(WorkoutCommand.START, null);
    }
}
