/*
 * Holds one list row's data: a Workout summary given at construction and an optional StepResult
 * set later. PackageWorkoutListView reads both to set the title, icon and buttons.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress;

import jp.co.draratro.smarttrainer.btrainer.running.plan.model.StepResult;
import jp.co.draratro.smarttrainer.btrainer.running.content.Workout;

public class WorkoutListItem {
	Workout mSummary;
	/**
	 * Null until setProperty is called; a row bound while it is null updates only its title.
	 */
	StepResult mProperty;
	
	public WorkoutListItem(Workout summary) {
		mSummary = summary;
	}
	
	public StepResult getProperty() {
		return mProperty;
	}
	
	public Workout getSummary() {
		return mSummary;
	}
	
	public void setProperty(StepResult property) {
		mProperty = property;
	}
	
	public void setSummary(Workout summary) {
		this.mSummary = summary;
	}
}
