/*
 * Completion callback passed to the recorder's load by setWorkoutFinishHandler; when the load
 * completes it calls saveWorkout, which reports the result to listeners.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import jp.co.draratro.smarttrainer.btrainer.running.service.backup.CompletionCallback;

class WorkoutFinishHandler implements CompletionCallback {
    final BtrainerForRunningService service;

    WorkoutFinishHandler(BtrainerForRunningService service2) {
        service = service2;
    }

    @Override
    public void onComplete() {
        service.saveWorkout();
    }


}
