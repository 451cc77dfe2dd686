package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.condition.DoubleMetric;

public class AveragePaceMetric extends DoubleMetric {

    @Override
    protected double getValue(ExerciseTag data) {
        // Returns the pitch. Data must be a RunStats, or the cast throws.
        return ((RunStats) data).getPitch();
    }

}
