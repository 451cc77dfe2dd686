/*
 * Exercise filter carrying a name and RecordSettings, both plain fields that stay null until
 * assigned.
 */
package jp.co.draratro.smarttrainer.platform.data;

public class SettingsFilter implements ExerciseFilter {
	public SettingsFilter() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RecordSettings getSettings() {
		return settings;
	}

	public void setSettings(RecordSettings settings) {
		this.settings = settings;
	}

	public boolean matches(ExerciseTag tag) {
		return false;
	}

	private String name;
	private RecordSettings settings;
}
