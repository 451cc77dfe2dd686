/*
 * Drives the workout engine step by step under Robolectric. The constructor creates both services
 * and registers their binders, so the manager's and controller's bind calls connect to them. start
 * and sample push a command or stats into the manager and then drain the service loopers, so every
 * action that reaches onSamples is logged before the call returns. Tests call start once, then
 * sample or idle any number of times, and read or clear log between steps.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicController;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicPlayerService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.RunSettingWorkout;
import jp.co.draratro.smarttrainer.platform.data.Exercise;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutCommand;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutListener;
import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;
import jp.co.draratro.smarttrainer.platform.workout.state.Workout;

import static org.robolectric.Shadows.shadowOf;

/**
 * Binds a JogWorkoutManager to a JogWorkoutService and a JogMusicController to a JogMusicPlayerService
 * and, as the running service's WorkoutEventHandler does, applies every action the engine hands out
 * to a RunSettingWorkout holding both and the latest sample; each action is logged by name, speech
 * with its codes.
 */
class RecordingListener implements WorkoutListener {

    /**
     * Names of the applied actions in the order they arrived. Tests clear it between steps, so
     * each assertion covers only what happened since the last clear.
     */
    final List<String> log = new ArrayList<>();
    final JogWorkoutManager manager = new JogWorkoutManager();
    final JogMusicController music = new JogMusicController();
    private final JogWorkoutService service;
    private final JogMusicPlayerService player;
    /**
     * The last sample sent, or null before the first one. onSamples hands it to each action, so an
     * action reads the stats that set it off.
     */
    private RunStats stats;

    RecordingListener() {
        Application app = RuntimeEnvironment.getApplication();
        service = bind(app, JogWorkoutService.class);
        player = bind(app, JogMusicPlayerService.class);
        manager.bind(app);
        music.bind(app);
        // Running the main looper lets the bind connections complete before any command is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates the service through its create step and registers its onBind binder with the shadow
     * application for an intent naming that class. A later bind to that intent then receives this
     * binder.
     */
    private static <T extends Service> T bind(Application app, Class<T> type) {
        T service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.onBind(intent));
        return service;
    }

    void start(Workout workout) {
        // The listener is added before the workout is set and started, so the start actions reach
        // the log.
        manager.addListener(this);
        manager.setWorkout(workout);
        manager.sendCommand(WorkoutCommand.START);
        idle();
    }

    /**
     * Each sample is a fresh RunStats in meters. elapsed is in milliseconds, since the tests pass
     * 290000 for 290 s.
     */
    void sample(double distance, long elapsed) {
        stats = new RunStats();
        stats.setUnit(DistanceUnit.meter);
        stats.setDistance(distance);
        stats.setElapsedTime(elapsed);
        manager.updateStats(stats);
        idle();
    }

    void idle() {
        // Runs the pending work on the workout service's looper, then on the player's.
        shadowOf(service.getConnector().getLooper()).idle();
        shadowOf(player.getConnector().getLooper()).idle();
    }

    @Override
    public void onSamples(List<Exercise> samples) {
        // A new holder is built for each batch, with the manager, the music controller and the
        // latest stats.
        RunSettingWorkout holder = new RunSettingWorkout();
        holder.setWorkoutTarget(manager);
        holder.setMusic(music);
        holder.setRunSetting(stats);
        for (Exercise exercise : samples) {
            String name = exercise.getName();
            if (name.equals("Speech")) {
                // The speech's parameters are saved to a JSON store and the "Contents" array of
                // its "Param" store is appended, giving names such as "Speech[G-2, G-1, G-5]".
                JsonKeyValueStore store = new JsonKeyValueStore();
                ((ParamBase) exercise).save(store);
                name += Arrays.toString(store.getStore("Param").getStringArray("Contents"));
            }
            // The action is applied before it is logged, so an action that throws is not recorded.
            exercise.applyWorkout(holder);
            log.add(name);
        }
    }

    /**
     * The lifecycle callbacks do nothing, because only the handed-out actions are recorded.
     */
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
