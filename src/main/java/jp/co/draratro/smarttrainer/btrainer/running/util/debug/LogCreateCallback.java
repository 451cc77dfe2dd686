/*
 * Receives the outcome of a CreateLogTask on the main thread: either the generated workout or a
 * failure.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;

interface LogCreateCallback
{

    public abstract void onLogCreated(WorkoutDetail workoutdetail);

    public abstract void onLogFailed();
}
