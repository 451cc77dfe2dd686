/*
 * Supplies an int metric taken from the run's elapsed time, narrowed to int by a cast; data that
 * is not a RunStats makes the cast throw.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.condition.IntMetric;

public class StepCountMetric extends IntMetric {

	@Override
	protected int getValue(ExerciseTag data) {
		return (int)((RunStats)data).getElapsedTime();
	}
}
