package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.condition.DoubleCalculator;

public class CalorieMetric extends DoubleCalculator {

	@Override
	protected double getValue(ExerciseTag data) {
		// Returns the calories burnt. Data must be a RunStats, or the cast throws.
		return ((RunStats)data).getCalories();
	}
}
