/*
 * Holder passed to each param's applyWorkout, carrying the music player proxy and the workout
 * client it acts on; both start null and are returned exactly as set, so callers must set the ones
 * a param will use.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.music.MusicPlayerProxy;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutClient;

public class TargetHolder {

    private MusicPlayerProxy<?> music;

    private WorkoutClient<?> workoutTarget;

    public void setMusic(MusicPlayerProxy<?> music) {
        this.music = music;
    }

    public void setWorkoutTarget(WorkoutClient<?> workoutTarget) {
        this.workoutTarget = workoutTarget;
    }

    public MusicPlayerProxy<?> getMusic() {
        return music;
    }

    public WorkoutClient<?> getWorkoutTarget() {
        return workoutTarget;
    }
}
