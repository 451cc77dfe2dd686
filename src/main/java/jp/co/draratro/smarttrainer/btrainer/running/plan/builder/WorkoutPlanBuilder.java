/*
 * Top of the builder tree. It reads a plan package's workout type, distance unit, id, title and
 * description, and writes the type and unit into the shared BuildContext. It then populates one
 * WorkoutGroupBuilder for each entry of WorkoutPlans. Every group, and every workout under it,
 * reads that context, so the context is written before the loop. The first group that fails makes
 * populate return false, and the group list keeps its earlier value.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public class WorkoutPlanBuilder {

    private static final String TAG = WorkoutPlanBuilder.class.getSimpleName();
    private List<WorkoutGroupBuilder> groups;
    private String workoutPlanId;
    private String title;
    private String description;
    private WorkoutType workoutType;
    private DistanceUnit distanceUnit;

    public String getWorkoutPlanId() {
        return workoutPlanId;
    }

    public void setWorkoutPlanId(String workoutPlanId) {
        this.workoutPlanId = workoutPlanId;
    }

    public void setGroups(List<WorkoutGroupBuilder> groups) {
        this.groups = groups;
    }

    public void setWorkoutType(WorkoutType workoutType) {
        this.workoutType = workoutType;
    }

    public void setDistanceUnit(DistanceUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public boolean populate(KeyValueStore json, BuildContext context) {
        String aTypeLabel = json.getString("WorkoutType");
        String aUnitLabel = json.getString("DistanceUnitType");
        // A missing or unknown WorkoutType label fails before any field or the context is changed.
        // fromLabel compares exactly, so "Time" maps to TIME while "time" returns false.
        if (aTypeLabel == null || WorkoutType.fromLabel(aTypeLabel) == null) {
            return false;
        }

        this.setWorkoutType(WorkoutType.fromLabel(aTypeLabel));
        this.setWorkoutPlanId(json.getString("WorkoutPlanPackageID"));
        this.setTitle(json.getString("Title"));
        this.setDescription(json.getString("Description"));
        // The unit label is not checked, so the plan and the context store whatever
        // DistanceUnit.fromLabel returns for it. Heart-rate distance workouts later switch on that
        // value.
        this.setDistanceUnit(DistanceUnit.fromLabel(aUnitLabel));

        context.setWorkoutType(this.workoutType);
        context.setDistanceUnit(DistanceUnit.fromLabel(aUnitLabel));

        List<WorkoutGroupBuilder> parsed = new ArrayList<>();
        KeyValueStore[] jsonGroups = json.getStoreArray("WorkoutPlans");
        for (KeyValueStore jsonGroup: jsonGroups) {
            WorkoutGroupBuilder builder = new WorkoutGroupBuilder();
            // A failing group returns at once, and the groups parsed so far are dropped with the
            // local list.
            if (!builder.populate(jsonGroup, context)) return false;
            parsed.add(builder);
        }
        this.setGroups(parsed);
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

    public List<WorkoutGroupBuilder> getGroups() {
        return groups;
    }

    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }
}
