/*
 * Mirrors Workout one level up. It keeps the ordered workout IDs, treats the first as the start
 * workout, and resolves the current workout from the child map. Only the workout ID list is
 * persisted: loadFields rebuilds the start ID from the first entry, and the Workout children must
 * then be attached with setChildren.
 */
package jp.co.draratro.smarttrainer.platform.workout.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public class WorkoutPlan extends Node {

	private String[] workoutNames;
	private String startWorkout;
	private Workout currentWorkout;

	private boolean containsWorkout(String workoutName) {
		boolean found = false;
		for(String workout : workoutNames) {
			if(workout.equals(workoutName)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	public Workout getCurrentWorkout() {
		return currentWorkout == null ? null : currentWorkout;
	}
	
	protected Workout getWorkout(String workoutName) {
		Workout workout = null;
		if(containsWorkout(workoutName)) {
			try {
				// A child that is not a Workout is logged and treated as absent.
				workout = (Workout)getChild(workoutName);
			} catch(ClassCastException cce) {
				Logger2.logException(cce);
			}
		}
		return workout;
	}

	@Override
	public void setChildren(Map<String, Node> children) {
		super.setChildren(children);
		// An unlisted start ID or a non-Workout child leaves the current workout null.
		currentWorkout = getWorkout(startWorkout);
	}

	/**
	 * Returns true for any non-empty list; workouts with IDs WO01 and WO02 give start WO01.
	 * Duplicate IDs keep the last workout in the map.
	 */
	public boolean setWorkouts(List<Workout> workouts) {
		boolean result = true;
		if(workouts == null || workouts.size() == 0) return false;
		Map<String, Node> nodes = new HashMap<String, Node>();
		List<String> workoutNameArray = new ArrayList<String>();
		for(Workout workout : workouts) {
			nodes.put(workout.getId(), workout);
			workoutNameArray.add(workout.getId());
		}
		workoutNames = workoutNameArray.toArray(new String[0]);
		startWorkout = workoutNameArray.get(0);
		currentWorkout = workouts.get(0);
		setChildren(nodes);
		return result;
	}

	@Override
	public boolean save(KeyValueStore store) {
		super.save(store);
		store.putStringArray("WorkoutList", workoutNames);
		return true;
	}

	@Override
	protected boolean loadFields(KeyValueStore store, StateInfo info) {
		boolean result = false;
		workoutNames = store.getStringArray("WorkoutList");
		// An empty or missing list returns false and keeps any earlier start ID.
		if(workoutNames != null && workoutNames.length != 0)
		{
			startWorkout = workoutNames[0];
			result = true;
		}
		return result;
	}

	/**
	 * Returns the workouts in saved order, with null wherever a child is missing.
	 */
	public Workout[] getWorkouts() {
		Workout workoutArray[] = null;
		if(workoutNames.length == 0) return null;
		workoutArray = new Workout[workoutNames.length];
		int i = 0;
		for(String workoutName : workoutNames) {
			workoutArray[i++] = getWorkout(workoutName);
		}
		return workoutArray;
	}
}
