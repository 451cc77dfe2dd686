/*
 * Reports the run's distance in the run's own unit, read from data that must be a RunStats.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.condition.DoubleCalculator;

/**
 *
 * Get distance metric from RunStats.
 *
 */
public class DistanceMetric extends DoubleCalculator {

    @Override
    protected double getValue(ExerciseTag data) {
        final RunStats runStats = (RunStats)data;
    	double distance = runStats.getDistanceIn(runStats.getUnit());
        // Only a mile unit changes the value: it is multiplied by 1000, so 2.5 gives 2500; every
        // other unit is returned as read.
        switch (runStats.getUnit()) {
            case mile: distance = distance * 1000;
                break;
            default: break;
        }
        return distance;
    }
}
