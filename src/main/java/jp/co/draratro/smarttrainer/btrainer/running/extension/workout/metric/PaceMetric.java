/*
 * Supplies a double metric giving the pace RunningMetrics computes in the run's own unit; data
 * that is not a RunStats, null included, gives 0 rather than a cast failure.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.util.RunningMetrics;
import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.condition.DoubleMetric;

/**
 * Get pace metric from RunStats.
 */
public class PaceMetric extends DoubleMetric {

    @Override
    protected double getValue(ExerciseTag data) {
        return (data instanceof RunStats) ? RunningMetrics.getPace(((RunStats)data).getUnit(), (RunStats)data) : 0;
    }

}
