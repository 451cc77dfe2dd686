package jp.co.draratro.smarttrainer.platform.workout.condition;

import jp.co.draratro.smarttrainer.platform.workout.trigger.CountTrigger;

/**
 * Upper count trigger: matches once the sample's count reaches the mark.
 */
public abstract class IntCalculator extends CountTrigger {

	@Override
	protected boolean isLowerThan() {
		return false;
	}
}
