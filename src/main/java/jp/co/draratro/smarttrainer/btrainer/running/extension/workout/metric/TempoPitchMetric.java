/*
 * Supplies a condition comparing the run's step count with its pitch as the reference, both read
 * from data that must be a RunStats.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.condition.ConditionCalculator;

public class TempoPitchMetric extends ConditionCalculator {

    @Override
    protected double getValue(ExerciseTag data) {
        return ((RunStats) data).getSteps();
    }

    @Override
    protected boolean isLowerThan() {
        // Lower-than holds only when the type equals IsTempoLowerThanPitch exactly; a null type
        // throws here.
        return this.getType().equals("IsTempoLowerThanPitch");
    }

    @Override
    protected double getReferenceValue(ExerciseTag data) {
        // The reference value is the pitch. The compared value is the step count.
        return ((RunStats) data).getPitch();
    }

}
