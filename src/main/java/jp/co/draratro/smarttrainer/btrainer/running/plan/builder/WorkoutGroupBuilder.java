/*
 * Parses one group of workouts from a store. It copies the group's plan id, title and description,
 * then builds one workout for each entry of the Workouts array. The concrete builder for every
 * entry is chosen from the shared context's workout type, TIME or HEART_RATE. The first entry that
 * fails stops parsing and returns false: the plan id, title and description stay set, but the
 * workout list keeps its earlier value.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public class WorkoutGroupBuilder {

    private String workoutPlanId;
    private String title;
    private String description;

    private List<WorkoutBuilder> workouts;

    public String getWorkoutPlanId() {
        return workoutPlanId;
    }

    public void setWorkoutPlanId(String workoutPlanId) {
        this.workoutPlanId = workoutPlanId;
    }

    public void setWorkouts(List<WorkoutBuilder> workouts) {
        this.workouts = workouts;
    }

    public boolean populate(KeyValueStore json, BuildContext context) {
        // Only a null context is rejected here. A context whose workout type is null throws
        // NullPointerException at the switch below.
        if (context == null) return false;

        setWorkoutPlanId(json.getString("WorkoutPlanID"));
        setTitle(json.getString("Title"));
        setDescription(json.getString("Description"));

        List<WorkoutBuilder> builders = new ArrayList<>();
        // An empty Workouts array gives an empty list and returns true.
        KeyValueStore[] jsonWorkouts = json.getStoreArray("Workouts");
        for (KeyValueStore jsonWorkout : jsonWorkouts) {
            WorkoutBuilder builder;
            switch (context.getWorkoutType()) {
                case TIME:
                    builder = new TimeWorkoutBuilder();
                    break;
                case HEART_RATE:
                    builder = new HeartRateWorkoutBuilder();
                    break;
                default:
                    return false;
            }
            if (!builder.build(jsonWorkout, context)) return false;
            builders.add(builder);
        }
        // The list is set only after every entry has built, so callers see either the full list or
        // the earlier value, never a partial one.
        this.setWorkouts(builders);
        return true;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<WorkoutBuilder> getWorkouts() {
        return workouts;
    }
}
