/*
 * Reads a workout's title, description and five optional voice-prompt string arrays from a
 * key-value store and keeps them as lists. Each workout builder owns one instance, calls its build
 * before doing its own parsing and answers getTitle from it. getName returns null, and
 * getWorkoutType logs an error and ends the process instead of returning a type, so the type
 * always comes from the wrapping builder.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public class CueBuilder implements WorkoutBuilder {

    private static final String TAG = CueBuilder.class.getSimpleName();

    private String description;
    private List<String> voicesWhenStarting;
    private List<String> voicesBeforeStarting;
    private List<String> voicesWhenCompleted;
    private List<String> voicesAfterWorkout;
    private List<String> voicesWhenCanceled;
    private String title;

    @Override
    public String getName() {
        // No name is read here; the wrapping builder sets its own name from WorkoutID.
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVoicesBeforeStarting(List<String> voicesBeforeStarting) {
        this.voicesBeforeStarting = voicesBeforeStarting;
    }

    @Override
    public boolean build(KeyValueStore workout, BuildContext context) {
        this.setTitle(workout.getString("Title"));
        this.setDescription(workout.getString("Description"));
        if (workout.has("VoicesBeforeStarting")) {
            // Arrays.asList wraps the array in a fixed-size list, so a later add or remove on this
            // list throws UnsupportedOperationException.
            this.setVoicesBeforeStarting(Arrays.asList(workout.getStringArray("VoicesBeforeStarting")));
        } else {
            this.setVoicesBeforeStarting(Collections.<String>emptyList());
        }
        if (workout.has("VoicesAfterWorkout")) {
            this.setVoicesAfterWorkout(Arrays.asList(workout.getStringArray("VoicesAfterWorkout")));
        } else {
            this.setVoicesAfterWorkout(Collections.<String>emptyList());
        }
        if (workout.has("VoicesWhenCanceled")) {
            this.setVoicesWhenCanceled(Arrays.asList(workout.getStringArray("VoicesWhenCanceled")));
        } else {
            this.setVoicesWhenCanceled(Collections.<String>emptyList());
        }
        if (workout.has("VoicesWhenCompleted")) {
            this.setVoicesWhenCompleted(Arrays.asList(workout.getStringArray("VoicesWhenCompleted")));
        } else {
            this.setVoicesWhenCompleted(Collections.<String>emptyList());
        }
        if (workout.has("VoicesWhenStarting")) {
            this.setVoicesWhenStarting(Arrays.asList(workout.getStringArray("VoicesWhenStarting")));
        } else {
            this.setVoicesWhenStarting(Collections.<String>emptyList());
        }
        return true;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVoicesWhenStarting(List<String> voicesWhenStarting) {
        this.voicesWhenStarting = voicesWhenStarting;
    }

    @Override
    public WorkoutType getWorkoutType() {
        Log.e(TAG, "MUST override this method");
        // System.exit ends the process, so the return after it is never reached.
        System.exit(0);
        return null;
    }

    public void setVoicesAfterWorkout(List<String> voicesAfterWorkout) {
        this.voicesAfterWorkout = voicesAfterWorkout;
    }

    public void setVoicesWhenCanceled(List<String> voicesWhenCanceled) {
        this.voicesWhenCanceled = voicesWhenCanceled;
    }

    public void setVoicesWhenCompleted(List<String> voicesWhenCompleted) {
        this.voicesWhenCompleted = voicesWhenCompleted;
    }
}
