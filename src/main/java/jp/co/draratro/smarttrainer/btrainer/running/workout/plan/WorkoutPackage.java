/*
 * The top of the plan tree. parse reads the package fields and records the workout type and
 * distance unit in the shared WorkoutSettings. It then parses each nested plan with that same
 * settings object. The settings must be written before the plans are parsed, because WorkoutPlan
 * picks the element class from the type and PaceWorkout reads the unit to convert distances.
 */
package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public class WorkoutPackage {

    private String id;
    private WorkoutType type;
    private DistanceUnit unit;
    private String title;
    private String description;
    private List<WorkoutPlan> plans;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public WorkoutType getType() {
        return type;
    }

    public void setType(WorkoutType type) {
        this.type = type;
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

    public List<WorkoutPlan> getPlans() {
        return plans;
    }

    public void setPlans(List<WorkoutPlan> plans) {
        this.plans = plans;
    }

    public DistanceUnit getUnit() {
        return unit;
    }

    public void setUnit(DistanceUnit unit) {
        this.unit = unit;
    }

    public boolean parse(KeyValueStore kvs, WorkoutSettings settings) {
        boolean result = false;
        String wtype = kvs.getString("WorkoutType");
        String unitType = kvs.getString("DistanceUnitType");

        // A missing or unrecognised type label rejects the package before any field or setting has
        // changed.
        if (wtype == null) {
            return false;
        }
        WorkoutType workoutType = WorkoutType.fromLabel(wtype);
        if (workoutType == null) {
            return false;
        }
        this.setType(WorkoutType.fromLabel(wtype));
        this.setId(kvs.getString("WorkoutPlanPackageID"));
        this.setTitle(kvs.getString("Title"));
        this.setDescription(kvs.getString("Description"));
        // The unit label is not checked. An absent or unmatched label goes to
        // DistanceUnit.fromLabel as is.
        this.setUnit(DistanceUnit.fromLabel(unitType));

        // Set workout settings
        settings.setType(this.type);
        // settings is changed in place, so the caller's object keeps this type and unit after the
        // call, even if a plan later fails.
        settings.setUnit(DistanceUnit.fromLabel(unitType));

        // Each entry under WorkoutPlans becomes one WorkoutPlan, in store order.
        KeyValueStore[] pkgs = kvs.getStoreArray("WorkoutPlans");
        List<WorkoutPlan> plans = new ArrayList<WorkoutPlan>();
        for (KeyValueStore plan : pkgs) {
            WorkoutPlan wp = new WorkoutPlan();
            // The first failing plan ends parsing with false. The fields set above stay set, and
            // plans keeps its earlier value.
            if (!wp.parse(plan, settings)) {
                return false;
            }
            plans.add(wp);
        }
        this.setPlans(plans);
        result = true;
        return result;
    }
}
