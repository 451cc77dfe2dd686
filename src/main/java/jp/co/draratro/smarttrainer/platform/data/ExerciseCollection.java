/*
 * Contract for a group of exercises that can be tested against a tag.
 */
package jp.co.draratro.smarttrainer.platform.data;

import java.util.List;

public interface ExerciseCollection {
	public boolean includes(ExerciseTag tag);
	public List<Exercise> getExercises();
}
