package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.condition.DoubleMetric;

public class HeartRateMetric extends DoubleMetric {

    @Override
    protected double getValue(ExerciseTag data) {
        // Returns the heart rate. Data must be a RunStats, or the cast throws ClassCastException.
        return ((RunStats) data).getHeartRate();
    }

}
