/*
 * Stores workouts and their WorkoutInfo records, reached by numeric id, string key, plan id or a
 * last-modified value, with bulk deletion by an array of ids.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;

public interface WorkoutInfoStore {

    List<WorkoutInfo> getAllWorkouts();

    public List<WorkoutInfo> getWorkoutsSince(long lastModified);

    WorkoutInfo getWorkoutInfoByKey(String workoutKey);

    /**
     * storeWorkout and saveWorkout share the same signature, a plan id and a Workout, and return
     * nothing.
     */
    public void storeWorkout(long planId, Workout workout);

    boolean updateWorkoutKey(long planId, String workoutKey);

    public boolean relinkWorkout(String pattern, long selectedCount);

    public boolean saveWorkoutInfo(WorkoutInfo wi);

    public boolean deleteWorkouts(long[] workoutIds);

    public Workout loadWorkout(long workoutId);

    public void saveWorkout(long planId, Workout workout);

    public boolean isEmpty();

    public boolean removeWorkoutInfo(WorkoutInfo wi);

    public Workout getWorkout(long workoutId);

}
