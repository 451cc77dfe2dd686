/*
 * Holds optional exercise duration and calorie figures for subclasses. The getter constraints
 * reject negative values.
 */
package com.draratro.csx.info.exercise;

import com.draratro.csx.info.Constraint;

/**
 * Specifies duration and calorieConsumption.
 */

public abstract class ExerciseInfo {

	private Long duration                   = null;
	private Integer calorieConsumption      = null;

	public void setCalorieConsumption(Integer calorieConsumption) {
		this.calorieConsumption  = calorieConsumption;
	}

	public void setDuration(Long duration){
		this.duration = duration;
	}

	/**
	 * The maximum equals Integer.MAX_VALUE, so in practice only the lower bound of 0 limits this
	 * field.
	 */
	@Constraint(maximum = 2147483647, minimum = 0)
	public Integer getCalorieConsumption() {
		return calorieConsumption;
	}

	@Constraint(minimum = 0)
	public Long getDuration() {
		return duration;
	}

}
