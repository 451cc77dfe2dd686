/*
 * Holds the title and the spoken-cue code lists of one workout, read from a store. PaceWorkout
 * creates one and calls its parse before reading any plan-specific keys. It builds its own voice
 * lists by copying these lists and adding fixed codes. A voice list whose key is absent stays
 * null, and the stored description is kept but not returned by getDescription.
 */
package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public class WorkoutGuide implements PlanElement {

    private String title;
    private String description;
    /**
     * Each list stays null until parse finds its key. Arrays.asList gives a fixed-size list backed
     * by the store's array, so add or remove on these lists throws UnsupportedOperationException.
     * Callers that need to extend a list must copy it first, as PaceWorkout does with new
     * ArrayList and addAll.
     */
    private List<String> voicesBeforeStarting;
    private List<String> voicesWhenStarting;
    private List<String> voicesOfChangingPace;
    private List<String> voicesWhenCanceled;
    private List<String> voicesWhenCompleted;

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return null;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getVoicesBeforeStarting() {
        return voicesBeforeStarting;
    }

    public void setVoicesBeforeStarting(List<String> voicesBeforeStarting) {
        this.voicesBeforeStarting = voicesBeforeStarting;
    }

    public List<String> getVoicesWhenStarting() {
        return voicesWhenStarting;
    }

    public void setVoicesWhenStarting(List<String> voicesWhenStarting) {
        this.voicesWhenStarting = voicesWhenStarting;
    }

    public List<String> getVoicesOfChangingPace() {
        return voicesOfChangingPace;
    }

    public void setVoicesOfChangingPace(List<String> voicesOfChangingPace) {
        this.voicesOfChangingPace = voicesOfChangingPace;
    }

    public List<String> getVoicesWhenCanceled() {
        return voicesWhenCanceled;
    }

    public void setVoicesWhenCanceled(List<String> voicesWhenCanceled) {
        this.voicesWhenCanceled = voicesWhenCanceled;
    }

    public List<String> getVoicesWhenCompleted() {
        return voicesWhenCompleted;
    }

    public void setVoicesWhenCompleted(List<String> voicesWhenCompleted) {
        this.voicesWhenCompleted = voicesWhenCompleted;
    }


    /**
     * Always returns true, so a missing key never rejects a workout. Title and Description are
     * taken as the store returns them. Each voice list is replaced only when has() reports its
     * key, so a second parse on the same object keeps the earlier lists for any key that is absent
     * the second time.
     */
    @Override
    public boolean parse(KeyValueStore workoutPlanStore, WorkoutSettings settings) {
        this.setTitle(workoutPlanStore.getString("Title"));
        this.setDescription(workoutPlanStore.getString("Description"));
        if (workoutPlanStore.has("VoicesBeforeStarting")) {
            this.setVoicesBeforeStarting(Arrays.asList(workoutPlanStore.getStringArray("VoicesBeforeStarting")));
        }
        if (workoutPlanStore.has("VoicesOfChangingPace")) {
            this.setVoicesOfChangingPace(Arrays.asList(workoutPlanStore.getStringArray("VoicesOfChangingPace")));
        }
        if (workoutPlanStore.has("VoicesWhenCanceled")) {
            this.setVoicesWhenCanceled(Arrays.asList(workoutPlanStore.getStringArray("VoicesWhenCanceled")));
        }
        if (workoutPlanStore.has("VoicesWhenCompleted")) {
            this.setVoicesWhenCompleted(Arrays.asList(workoutPlanStore.getStringArray("VoicesWhenCompleted")));
        }
        if (workoutPlanStore.has("VoicesWhenStarting")) {
            this.setVoicesWhenStarting(Arrays.asList(workoutPlanStore.getStringArray("VoicesWhenStarting")));
        }
        return true;
    }

}
