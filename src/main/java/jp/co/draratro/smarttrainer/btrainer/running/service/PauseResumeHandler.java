/*
 * Joins the stillness detector to playback and the workout: pause pauses the music and then sends
 * PAUSE to the engine, and resume does the matching pair with RESUME.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import jp.co.draratro.smarttrainer.btrainer.running.extension.music.PlaybackEvent;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutCommand;

/**
 * A control to pause and resume music and workouts simultaneously.
 */
class PauseResumeHandler implements PauseResumeListener {
    final BtrainerForRunningService service;
    PauseResumeHandler(BtrainerForRunningService service2) {
        service = service2;
    }
    @Override
    public void onPause() {
        service.musicController.onPlaybackEvent(PlaybackEvent.PAUSE);
        // The engine's own paused and resumed callbacks then handle sensor tracking and the pause
        // record.
        service.workoutEngine.sendCommand(WorkoutCommand.PAUSE);
    }

    @Override
    public void onResume() {
        service.musicController.onPlaybackEvent(PlaybackEvent.RESUME);
        service.workoutEngine.sendCommand(WorkoutCommand.RESUME);
    }
}
