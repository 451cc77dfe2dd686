/*
 * Runnable that builds a workout package with createHandle and saves its JSON under the package
 * id. It then starts the workout from the package's start plan.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue.WorkoutBuilderFactory;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;

/**
 * ワークアウトの保存処理クラス
 */
class WorkoutSaveTask implements Runnable {
    final JogDeviceService service;
    final Workout workout;

    WorkoutSaveTask(JogDeviceService service, Workout workout) {
        this.service = service;
        this.workout = workout;
    }

    @Override
    public void run() {
        WorkoutBuilderFactory factory = new WorkoutBuilderFactory();
        WorkoutPackage workPack = factory.createHandle(workout);
        SessionStore db = ManagerProvider.getSessionStore(service.getApplicationContext());
        db.savePlanJson(workPack.toString(), workPack.getId());
        // Same start call as WorkoutSaveNamedTask, except the package was built without a name.
        // The save comes first, so the stored JSON exists when startWorkout runs.
        service.startWorkout(Locale.getDefault(), workPack.getId(), workPack.getStartPlan().getId(), false, null);
    }
}
