/*
 * Exercise with a settable name and TrainingSettings; both stay null until set and are stored
 * exactly as given.
 */
package jp.co.draratro.smarttrainer.platform.data;

import jp.co.draratro.smarttrainer.platform.workout.params.TargetHolder;

public class ExerciseItem implements Exercise {
	public ExerciseItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TrainingSettings getSettings() {
		return settings;
	}

	public void setSettings(TrainingSettings settings) {
		this.settings = settings;
	}

	public void applyWorkout(TargetHolder holder)
	{
	}


	private String name;
	private TrainingSettings settings;
}
