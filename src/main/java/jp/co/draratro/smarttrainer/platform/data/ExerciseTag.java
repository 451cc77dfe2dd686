/*
 * Mutable tag wrapping a single string value that exercise filters and collections test against.
 */
package jp.co.draratro.smarttrainer.platform.data;

public class ExerciseTag {
	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	private String value = "";
}
