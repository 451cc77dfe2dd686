/*
 * Builds one heart-rate workout from a store. It reads the cues, accepts only a distance or time
 * target type, scales TargetValue into a long target and sets a fixed goal for that type. It then
 * sets a heart-rate zone of 0.5 to 0.65 from the context's max and rest heart rates, and a step
 * index scaled to the zone's lower bound. For a distance target, the shared BuildContext must
 * already hold a distance unit.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZones;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.util.HeartRateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public class HeartRateWorkoutBuilder extends TargetedWorkoutBuilder {

    private static final String TAG = HeartRateWorkoutBuilder.class.getSimpleName();
    CueBuilder cues = new CueBuilder();

    @Override
    public boolean build(KeyValueStore workout, BuildContext context) {
        if (!cues.build(workout, context)) return false;

        // Only the string forms of DISTANCE and TIME pass. A null or any other type returns false,
        // and WorkoutGroupBuilder then fails the whole group.
        String targetType = workout.getString("TargetType");
        if (targetType == null) return false;

        if (!targetType.equals(WorkoutGoalType.DISTANCE.toString())
                && !targetType.equals(WorkoutGoalType.TIME.toString())) {
            return false;
        }

        TargetGoal target = new TargetGoal();
        TargetSpec specification = new TargetSpec();
        specification.setType(targetType);

        double realValue = workout.getDouble("TargetValue");
        // Both target types are scaled by 1000 here; for example, 3.5 becomes 3500.0 before the
        // unit step and the final cast.
        realValue *= 1000;

        switch (specification.getType()) {
            case TIME:
                target.setType(WorkoutGoalType.TIME);
                // The time goal is fixed at 300000 (5 × 60 × 1000) whatever TargetValue is.
                target.setValue(5 * 60 * 1000);
                break;
            case DISTANCE:
                target.setType(WorkoutGoalType.DISTANCE);
                // The distance goal is fixed at 1000.
                target.setValue(1000);
                // For MILE, the scaled value goes through metersToMiles, is multiplied by 1000
                // again and is rounded with 0 as the first argument. Any other unit leaves it as
                // it is. Switching on a null unit throws NullPointerException.
                switch (context.getDistanceUnit()){
                    case MILE:
                    realValue = UnitConverter.metersToMiles(realValue) * 1000;
                    realValue = UnitConverter.roundDouble(0, realValue);
                    break;
                }
                break;
            default:
                break;
        }
        setGoal(target);

        // The cast drops any fraction left after scaling, so 3500.7 is stored as 3500.
        specification.setTargetMillis((long) realValue);

        this.setName(workout.getString("WorkoutID"));

        this.setWorkout(specification);

        // The zone bounds are fixed fractions, not values read from the store.
        HeartRateZones zones = new HeartRateZones();
        zones.setLowerBound(0.5);
        zones.setUpperBound(0.65);

        // The step index is HeartRateUtils.scaleHeartRate applied to the lower bound. It passes
        // through TargetedWorkoutBuilder's override, so both classes' stepIndex fields get it.
        this.setRange(context.getMaxHeartRate(), context.getRestHeartRate(), zones);
        this.setStepIndex(HeartRateUtils.scaleHeartRate(context.getMaxHeartRate(), context.getRestHeartRate(), zones.getLowerBound()));
        return true;
    }

    @Override
    public String getTitle() {
        return cues.getTitle();
    }

    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.HEART_RATE;
    }
}
