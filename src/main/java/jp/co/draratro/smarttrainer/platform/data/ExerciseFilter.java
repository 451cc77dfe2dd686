/*
 * Contract deciding whether an exercise tag satisfies a filter's condition.
 */
package jp.co.draratro.smarttrainer.platform.data;

public interface ExerciseFilter {
	public boolean matches(ExerciseTag tag);
}
