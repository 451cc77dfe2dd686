package jp.co.draratro.smarttrainer.platform.workout.condition;

import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.data.WorkoutData;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * Compares two values of the same sample: matches when the value is lower than the reference
 * value, or higher when isLowerThan is false.
 */
public abstract class ConditionCalculator extends Trigger {

	protected abstract double getValue(ExerciseTag data);

	protected abstract double getReferenceValue(ExerciseTag data);

	protected abstract boolean isLowerThan();

	@Override
	public boolean matches(ExerciseTag tag) {
		if (!(tag instanceof WorkoutData)) {
			return false;
		}
		return isLowerThan() ? getValue(tag) < getReferenceValue(tag) : getValue(tag) > getReferenceValue(tag);
	}
}
