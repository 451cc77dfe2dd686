package jp.co.draratro.smarttrainer.platform.workout.trigger;

import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;

/**
 * The whole-number form of ValueTrigger, for counts such as time and steps.
 */
public abstract class CountTrigger extends ValueTrigger {

	protected abstract int getValue(ExerciseTag data);

	public void setCount(int count) {
		setValue(count);
	}

	@Override
	protected double measure(ExerciseTag data) {
		return getValue(data);
	}
}
