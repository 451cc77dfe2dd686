/*
 * Contract for a named exercise that can apply its workout to a TargetHolder.
 */
package jp.co.draratro.smarttrainer.platform.data;

import jp.co.draratro.smarttrainer.platform.workout.params.TargetHolder;

public interface Exercise {
	public String getName();

	public void applyWorkout(TargetHolder holder);
}
