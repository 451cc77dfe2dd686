/*
 * Hands out sequential string IDs from one independent counter per node kind, each starting at 1
 * and rising by one per call. Action, trigger, recipe and state IDs are a letter prefix plus the
 * plain number, while workout and workout-plan IDs pad the number to at least two digits using the
 * locale from LocaleUtil.
 */
package jp.co.draratro.smarttrainer.platform.workout.state;

import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

public class IdGenerator {
	private int actionSeq;
	private int triggerSeq;
	private int recipeSeq;
	private int stateSeq;
	private int workoutSeq;
	private int workoutPlanSeq;
	private String name;

	public IdGenerator() {
		actionSeq = 1;
		triggerSeq = 1;
		recipeSeq = 1;
		stateSeq = 1;
		workoutSeq = 1;
		workoutPlanSeq = 1;
		name = null;
	}

	/**
	 * Synchronized, so concurrent callers never receive the same number: the first call returns
	 * "A1", the next "A2", and so on.
	 */
	public synchronized String nextActionId()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("A");
		sb.append(actionSeq);
		actionSeq++;
		return sb.toString();
	}

	public synchronized String nextTriggerId()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("T");
		sb.append(triggerSeq);
		triggerSeq++;
		return sb.toString();
	}

	public synchronized String nextRecipeId()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("R");
		sb.append(recipeSeq);
		recipeSeq++;
		return sb.toString();

	}

	public synchronized String nextStateId()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("S");
		sb.append(stateSeq);
		stateSeq++;
		return sb.toString();

	}

	public synchronized String nextWorkoutId() {
		StringBuilder sb = new StringBuilder();
		sb.append("WO");
		// %02d pads to two digits, so a counter of 1 gives "WO01" while 123 stays "WO123".
		sb.append(String.format(LocaleUtil.getLocale(), "%02d", workoutSeq));
		workoutSeq++;
		return sb.toString();
	}

	public synchronized String nextWorkoutPlanId() {
		StringBuilder sb = new StringBuilder();
		sb.append("WOP");
		sb.append(String.format(LocaleUtil.getLocale(), "%02d", workoutPlanSeq));
		workoutPlanSeq++;
		return sb.toString();
	}

}
