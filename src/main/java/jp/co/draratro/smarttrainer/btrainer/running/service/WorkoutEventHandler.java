/*
 * Workout-engine listener that keeps the running service's recorder, pause record and timer in
 * step with engine events. Start schedules the periodic stats push and arms the stillness
 * detector. Pause opens a PauseRecord and halts sensor tracking, and resume closes and stores the
 * record and restarts tracking. Stop closes any open pause, stops the recorder, cleans up and
 * notifies listeners. Ticks advance lastTime, which stamps later samples.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.RunSettingWorkout;
import jp.co.draratro.smarttrainer.platform.data.Exercise;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutListener;

class WorkoutEventHandler implements WorkoutListener {
    final BtrainerForRunningService service;

    WorkoutEventHandler(BtrainerForRunningService service2) {
        service = service2;
    }

    @Override
    public void onStarted(long time) {
        service.workoutRecorder.setStartTime(time);
        // 900 ms is both the first delay and the period. This needs the timer created in the
        // service's start.
        service.timer.scheduleAtFixedRate(new PeriodicSendTask(this), 900L, 900L);
        if (service.stillnessDetector != null) {
            service.stillnessDetector.startDelay();
        }
        service.notifyStarted(time);

    }

    @Override
    public void onSamples(List<Exercise> segments) {
        // Each exercise applies itself to a RunSettingWorkout wired to the music controller, the
        // current stats and the engine.
        RunSettingWorkout run = new RunSettingWorkout();
        run.setMusic(service.musicController);
        run.setRunSetting(service.currentSample);
        run.setWorkoutTarget(service.workoutEngine);

        for (Exercise segment : segments) {
            segment.applyWorkout(run);
        }
    }

    @Override
    public void onResumed(long time) {
        service.resumeSensorTracking();

        // The detector is re-armed, so motion is ignored again for its delay after each resume.
        if (service.stillnessDetector != null) {
            service.stillnessDetector.startDelay();
        }

        if (service.currentPause != null) {
            service.currentPause.setEndTime(time);
            service.workoutRecorder.addWorkoutEvent(service.currentPause);
        }
        service.currentPause = null;

        service.notifyResumed(time);
    }

    @Override
    public void onPaused(long time) {
        service.pauseSensorTracking();
        // A second pause without a resume reuses the open record and only moves its start time to
        // the later pause.
        if (service.currentPause == null) {
            service.currentPause = new PauseRecord();
        }
        service.currentPause.setStartTime(time);
        service.notifyPaused(time);
    }

    @Override
    public void onStopped(long time) {
        // Any open pause is closed and stored before the recorder stops, so it is included in the
        // saved run.
        if (service.currentPause != null) {
            service.currentPause.setEndTime(time);
            service.workoutRecorder.addWorkoutEvent(service.currentPause);
        }
        service.currentPause = null;
        service.workoutRecorder.stop(time);
        service.cleanupWorkout();
        service.notifyStopped(time);

    }

    @Override
    public void onTick(long time) {
        // Sensor callbacks read this value to stamp the points and samples they create.
        service.lastTime = time;

        service.workoutRecorder.commitPending(time);
    }
}
