/*
 * Array of exercise names, stored in the inherited ArrayHolder, with an exact-match lookup.
 */
package jp.co.draratro.smarttrainer.platform.data;

public class ExerciseNameList extends ArrayHolder<String> {
	public ExerciseNameList() {
	}

	/**
	 * Names must be set before calling, since the loop iterates getItems directly; comparison uses
	 * String.equals, so matching is case-sensitive.
	 */
	public boolean containsName(String name) {
		boolean result = false;
		for (String current : getItems()) {
			if (current.equals(name)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public ExerciseCollection findExercise(String name) {
		return null;
	}

	public String[] getNames() {
		return getItems();
	}

	public void setNames(String[] names) {
		setItems(names);
	}
}
