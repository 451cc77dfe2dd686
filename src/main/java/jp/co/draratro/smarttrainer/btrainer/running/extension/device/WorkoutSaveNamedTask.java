/*
 * Runnable that builds a workout package under the given name and stores its JSON in the session
 * store, keyed by the package id. It then starts the workout from that package's start plan.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue.WorkoutBuilderFactory;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;

/**
 * ワークアウトの名前指定による保存処理クラス
 */
class WorkoutSaveNamedTask implements Runnable {
    final JogDeviceService service;
    final Workout workout;
    final String name;

    WorkoutSaveNamedTask(JogDeviceService service, Workout workout, String name) {
        this.service = service;
        this.workout = workout;
        this.name = name;
    }

    @Override
    public void run() {
        WorkoutBuilderFactory factory = new WorkoutBuilderFactory();
        WorkoutPackage workPack = factory.buildHandle(workout, name);
        SessionStore db = ManagerProvider.getSessionStore(service.getApplicationContext());
        db.savePlanJson(workPack.toString(), workPack.getId());
        // Runs after the save, so the stored JSON exists when the start request is made. It passes
        // false and no profile, unlike DemoWorkoutStarter, and getStartPlan() must not be null.
        service.startWorkout(Locale.getDefault(), workPack.getId(), workPack.getStartPlan().getId(), false, null);
    }
}
