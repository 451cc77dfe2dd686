/*
 * Builds one time-based workout. It reads the cues, requires the TIME target type and stores
 * TargetValue × 1000 truncated to a long. It sets a fixed goal of 300000 and takes its name from
 * WorkoutID.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public class TimeWorkoutBuilder extends BaseWorkoutBuilder {

    CueBuilder cues = new CueBuilder();

    @Override
    public boolean build(KeyValueStore workout, BuildContext context) {
        if ( !cues.build(workout, context)) return false;

        String targetType = workout.getString("TargetType");
        // A distance target or any other type fails here, and WorkoutGroupBuilder then fails the
        // whole group.
        if (targetType == null || !targetType.equals(WorkoutGoalType.TIME.toString())) return false;

        TargetSpec specification = new TargetSpec();
        specification.setType(targetType);
        specification.setTargetMillis((long) (workout.getDouble("TargetValue") * 1000));

        setWorkout(specification);

        TargetGoal target = new TargetGoal();
        target.setType(WorkoutGoalType.TIME);
        target.setValue(5 * 60 * 1000);
        setGoal(target);
        this.setName(workout.getString("WorkoutID"));

        // Time workouts always start at step index 0; heart-rate workouts derive theirs from the
        // zone.
        this.setStepIndex(0);
        return true;
    }

    @Override
    public String getTitle() {
        return cues.getTitle();
    }

    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.TIME;
    }
}
