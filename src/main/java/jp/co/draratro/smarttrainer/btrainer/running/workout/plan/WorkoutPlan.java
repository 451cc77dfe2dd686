/*
 * One plan in a package. parse reads its id, title and description, then turns each entry under
 * Workouts into a PlanElement whose class depends on the workout type in settings. BuildUp and
 * Interval give PlannedWorkout, and the seven other WorkoutType values give PaceWorkout.
 */
package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public class WorkoutPlan {

    private String id;
    private String title;
    private String description;
    private List<PlanElement> elements;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<PlanElement> getElements() {
        return elements;
    }

    public void setElements(List<PlanElement> elements) {
        this.elements = elements;
    }

    public boolean parse(KeyValueStore kvs, WorkoutSettings settings) {
        // Null settings rejects the plan before any field is set.
        if (settings == null) {
            return false;
        }

        // These fields are set before any element is parsed, so they remain set if an element
        // fails.
        this.setId(kvs.getString("WorkoutPlanID"));
        this.setTitle(kvs.getString("Title"));
        this.setDescription(kvs.getString("Description"));
        KeyValueStore[] workouts = kvs.getStoreArray("Workouts");

        List<PlanElement> elements = new ArrayList<PlanElement>();
        for (KeyValueStore workout : workouts) {
            PlanElement el = null;
            // The type comes from settings, so every element of one plan gets the same class. A
            // new element is created for each entry.
            switch (settings.getType()) {
                case BUILD_UP:
                case INTERVAL:
                    el = new PlannedWorkout();
                    break;
                case PACE:
                case FAST_COMFORTABLE:
                case JOGGING:
                case FAST:
                case COMFORTABLE:
                case RACE_PACE:
                case EVENT:
                    el = new PaceWorkout();
                    break;
                default:
                    return false;
            }
            // One failing element rejects the whole plan. The elements already parsed are dropped,
            // and the elements field keeps its earlier value.
            if (!el.parse(workout, settings)) {
                return false;
            }
            elements.add(el);
        }
        this.setElements(elements);
        return true;
    }
}
