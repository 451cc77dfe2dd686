package jp.co.draratro.smarttrainer.btrainer.running.asics;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;

/**
 * Stores workout info and workouts linked to plan ids; lookups go by id, workout key or a
 * last-modified time.
 */
public interface WorkoutInfoStore {

    List<WorkoutInfo> getAllItems();

    /**
     * Filters by the lastModified timestamp passed in.
     */
    public List<WorkoutInfo> getItemsSince(long lastModified);

    WorkoutInfo getItemByKey(String workoutKey);

    public void saveCurrentWopp(long planId, Workout workout);

    boolean updateItemWithKey(long planId, String workoutKey);

    public boolean relinkItem(String pattern, long selectedCount);

    public boolean saveItem(WorkoutInfo wi);

    public boolean deleteItems(long[] workoutIds);

    public Workout getCurrentWopp(long workoutId);

    public void saveNativeWopp(long planId, Workout workout);

    public boolean removeLatestItem();

    public boolean unsaveItem(WorkoutInfo wi);

    public Workout getNativeWopp(long workoutId);

}
