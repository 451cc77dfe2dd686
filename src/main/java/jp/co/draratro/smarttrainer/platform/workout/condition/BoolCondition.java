package jp.co.draratro.smarttrainer.platform.workout.condition;

import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * Trigger decided by the subclass alone, for any tag the state receives.
 */
public abstract class BoolCondition extends Trigger {

	protected abstract boolean isSatisfied(ExerciseTag data);

	@Override
	public boolean matches(ExerciseTag tag) {
		return isSatisfied(tag);
	}
}
