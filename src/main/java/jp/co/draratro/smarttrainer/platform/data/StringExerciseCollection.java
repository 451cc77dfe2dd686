/*
 * Exercise collection described by a label and an array of names; the names live in the inherited
 * ArrayHolder array and are returned as the same reference without copying.
 */
package jp.co.draratro.smarttrainer.platform.data;

import java.util.List;

public class StringExerciseCollection extends ArrayHolder<String> implements ExerciseCollection {
	public StringExerciseCollection() {
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String[] getNames() {
		return getItems();
	}

	public void setNames(String[] names) {
		setItems(names);
	}

	public boolean includes(ExerciseTag tag) {
		return false;
	}

	public List<Exercise> getExercises() {
		return null;
	}

	private String label;
}
