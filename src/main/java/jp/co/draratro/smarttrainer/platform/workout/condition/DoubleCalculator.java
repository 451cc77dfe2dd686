package jp.co.draratro.smarttrainer.platform.workout.condition;

import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.trigger.ValueTrigger;

/**
 * Upper value trigger: matches once the sample's value reaches the mark.
 */
public abstract class DoubleCalculator extends ValueTrigger {

	protected abstract double getValue(ExerciseTag data);

	@Override
	protected double measure(ExerciseTag data) {
		return getValue(data);
	}

	@Override
	protected boolean isLowerThan() {
		return false;
	}
}
