/*
 * Posted by WorkoutEventRelay.release; run sends WorkoutCommand.RESUME with a null item to
 * service.onWorkoutCommand, so release maps to resuming the workout.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.WorkoutCommand;

/**
 *  Workoutの再開をDeviceServiceに通知するRunnableクラス
 * 
 */
class ResumeWorkoutTask implements Runnable {

    final WorkoutEventRelay owner;

    ResumeWorkoutTask(WorkoutEventRelay controller) {
        owner = controller;
    }

    @Override
    public void run() {
        owner.service.onWorkoutCommand(WorkoutCommand.RESUME, null);
    }
}
