/*
 * Reads and writes workouts through the WorkoutInfoStore and SessionStore that init takes from
 * ManagerProvider, and builds WorkoutPackage objects with a new WorkoutBuilderFactory on each
 * call. Methods that use a store need init to have run first; the package builders do not touch
 * the stores. serverHandler holds a WorkoutServerHandler bound to this manager, which turns
 * workout server results into messages sent through this manager.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.WorkoutInfoStore;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncListenerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue.WorkoutBuilderFactory;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Creator;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;

public class WorkoutManager extends HandlerHolder {

    SyncListenerAdapter serverHandler = new WorkoutServerHandler(this);

    private WorkoutInfoStore workoutStore;

    private SessionStore sessionStore;

    public List<WorkoutInfo> getWorkoutInfoList(long userId) {
        return workoutStore.getWorkoutsSince(userId);
    }

    /**
     * create a workout
     *
     * @param workout
     */
    public WorkoutPackage createWorkoutPackage(Workout workout) {
        WorkoutBuilderFactory factory = new WorkoutBuilderFactory();
        return factory.createHandle(workout);
    }

    /**
     * create a workout
     *
     * @param workout
     */
    public WorkoutPackage createWorkoutPackage(Workout workout, String btTarget) {
        WorkoutBuilderFactory factory = new WorkoutBuilderFactory();
        // This overload uses buildHandle with btTarget, while the one-argument version uses
        // createHandle.
        return factory.buildHandle(workout, btTarget);
    }

    /**
     * save a workout
     *
     * @param userId
     * @param workout
     */
    public void saveWorkout(long userId, Workout workout) {
        workoutStore.saveWorkout(userId, workout);
    }

    public boolean saveWorkoutInfo(long userId, WorkoutInfo workout) {
        // A user id of zero or below counts as unset, so only then is the caller's userId filled
        // in. A positive id already on the WorkoutInfo is kept even when it differs from userId,
        // and the object passed in is changed in place.
        if (workout.getUserId() <= 0) {
            workout.setUserId(userId);
        }
        return workoutStore.saveWorkoutInfo(workout);
    }

    public boolean deleteWorkout(long workoutId) {
        // Wraps the single id in a one-element array for the batch delete and returns that call's
        // result.
        return workoutStore.deleteWorkouts(new long[]{workoutId});
    }

    /**
     * save type workout
     */
    public boolean saveWorkoutWithType(long userId, Workout workout) {
        // The returned value depends only on whether the workout type matched a code type.
        boolean result = true;
        WorkoutCodeType codeType = null;
        // Each listed workout type maps to the WorkoutCodeType constant of the same name, and any
        // other type leaves codeType null; a null workout type throws NullPointerException from
        // this switch.
        switch (workout.getWorkoutType()) {
            case FREE:
                codeType = WorkoutCodeType.FREE;
                break;
            case FULL_CUSTOMIZE:
                codeType = WorkoutCodeType.FULL_CUSTOMIZE;
                break;
            case TIME:
                codeType = WorkoutCodeType.TIME;
                break;
            case DISTANCE:
                codeType = WorkoutCodeType.DISTANCE;
                break;
            case CALORIE:
                codeType = WorkoutCodeType.CALORIE;
                break;
            case STAMINA:
                codeType = WorkoutCodeType.STAMINA;
                break;
            case FAT_BURN:
                codeType = WorkoutCodeType.FAT_BURN;
                break;
            case PACE:
                codeType = WorkoutCodeType.PACE;
                break;
            case HEALTH:
                codeType = WorkoutCodeType.HEALTH;
                break;
            case WALKING:
                codeType = WorkoutCodeType.WALKING;
                break;
            case TREADMILL_FREE:
                codeType = WorkoutCodeType.TREADMILL_FREE;
                break;
        }
        // For an unmatched type, nothing is saved and false is returned.
        if (codeType == null) {
            result = false;
        } else {
            // The plan setting is written before the workout, as the code type's string form with
            // Creator.USER; for example, a PACE workout records WorkoutCodeType.PACE.toString().
            sessionStore.savePlanSetting(userId, Creator.USER, codeType.toString());
            workoutStore.storeWorkout(userId, workout);
        }
        return result;
    }

    /**
     * get a workout by Id
     *
     * @param planId
     */
    public Workout getLastWorkout(long planId) {
        // Looks up the workout stored under planId through the store's getWorkout.
        return workoutStore.getWorkout(planId);
    }

    public Workout getWorkoutCopy(long workoutId) {
        // Reads through loadWorkout, a different store call from the getWorkout used by
        // getLastWorkout.
        return workoutStore.loadWorkout(workoutId);
    }

    @Override
    public void init(Context context) {
        workoutStore = ManagerProvider.getWorkoutStore(context);
        sessionStore = ManagerProvider.getSessionStore(context);
    }

    @Override
    public void release(Context context) {
        // Only the base release runs, and nothing fetched in init is touched here.
        super.release(context);
    }
}
