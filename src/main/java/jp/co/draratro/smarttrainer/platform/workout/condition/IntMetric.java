package jp.co.draratro.smarttrainer.platform.workout.condition;

/**
 * Lower count trigger: matches while the sample's count is at or below the mark.
 */
public abstract class IntMetric extends IntCalculator {

	@Override
	protected boolean isLowerThan() {
		return true;
	}
}
