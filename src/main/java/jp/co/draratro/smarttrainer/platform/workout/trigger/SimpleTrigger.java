package jp.co.draratro.smarttrainer.platform.workout.trigger;

import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;

/**
 * Matches the lifecycle events a State fires (Start, Stop, Pause, Resume, TempoUp, TempoDown)
 * and other named events such as Info: a tag whose value equals this trigger's type.
 */
public class SimpleTrigger extends Trigger {

	@Override
	public boolean matches(ExerciseTag tag) {
		return getType().equals(tag.getValue());
	}
}
