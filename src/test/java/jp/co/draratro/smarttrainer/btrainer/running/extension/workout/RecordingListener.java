package jp.co.draratro.smarttrainer.btrainer.running.extension.workout;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.data.Exercise;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutCommand;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutListener;
import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;
import jp.co.draratro.smarttrainer.platform.workout.params.TargetHolder;
import jp.co.draratro.smarttrainer.platform.workout.state.Workout;

import static org.robolectric.Shadows.shadowOf;

/**
 * Binds a JogWorkoutManager to a JogWorkoutService and, like the running service's listener, takes
 * the actions the engine hands out: state and workout changes go back to the engine, and every
 * action is logged by name, speech with its codes.
 */
class RecordingListener implements WorkoutListener {

    final List<String> log = new ArrayList<>();
    final JogWorkoutManager manager = new JogWorkoutManager();
    private final JogWorkoutService service;

    RecordingListener() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(JogWorkoutService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JogWorkoutService.class), service.onBind(null));
        manager.bind(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void start(Workout workout) {
        manager.addListener(this);
        manager.setWorkout(workout);
        manager.sendCommand(WorkoutCommand.START);
        idle();
    }

    void sample(double distance, long elapsed) {
        RunStats stats = new RunStats();
        stats.setDistance(distance);
        stats.setStartTime(elapsed);
        manager.updateStats(stats);
        idle();
    }

    void idle() {
        shadowOf(service.getConnector().getLooper()).idle();
    }

    @Override
    public void onSamples(List<Exercise> samples) {
        TargetHolder holder = new TargetHolder();
        holder.setWorkoutTarget(manager);
        for (Exercise exercise : samples) {
            String name = exercise.getName();
            if (name.equals("Speech")) {
                JsonKeyValueStore store = new JsonKeyValueStore();
                ((ParamBase) exercise).applyWorkout(store);
                name += Arrays.toString(store.getStore("Param").getStringArray("Contents"));
            } else if (name.equals("StateChange") || name.equals("WorkoutChange")) {
                exercise.applyWorkout(holder);
            }
            log.add(name);
        }
    }

    @Override
    public void onStarted(long time) {
    }

    @Override
    public void onResumed(long time) {
    }

    @Override
    public void onStopped(long time) {
    }

    @Override
    public void onPaused(long time) {
    }

    @Override
    public void onTick(long time) {
    }
}
