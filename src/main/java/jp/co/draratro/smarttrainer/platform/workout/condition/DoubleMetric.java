package jp.co.draratro.smarttrainer.platform.workout.condition;

/**
 * Lower value trigger: matches while the sample's value is at or below the mark.
 */
public abstract class DoubleMetric extends DoubleCalculator {

	@Override
	protected boolean isLowerThan() {
		return true;
	}
}
