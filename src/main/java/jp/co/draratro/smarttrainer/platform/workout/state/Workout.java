/*
 * Runs a workout as a state machine over State children. It keeps the ordered state IDs, treats
 * the first as the start state, and routes events and control calls to a single current state.
 * initStates, or restore followed by setChildren, must run before start, because only then is the
 * current state resolved. Saving writes the settings, the state ID list and the start ID; the
 * State objects are attached separately through setChildren.
 */
package jp.co.draratro.smarttrainer.platform.workout.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public abstract class Workout extends Node {

	private String[] stateNames;
	private String startState;
	private KeyValueStore settings;
	private State currentState;
	private Listener listener;

	protected abstract KeyValueStore createSettings(KeyValueStore store, StateInfo info);

	@Override
	public void setChildren(Map<String, Node> children) {
		super.setChildren(children);
		// Re-resolves the current state from the new map on every call, so a restored workout
		// begins at its saved start state; a missing child or a non-State child leaves it null.
		currentState = getState(startState);
	}

	/**
	 * Matches IDs by exact string equality, one element at a time.
	 */
	private boolean containsState(String stateName) {
		boolean found = false;
		for(String state : stateNames) {
			if(state.equals(stateName)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	} 

	/**
	 * The listener is attached just before starting, so setListener must come first for the state
	 * to receive it.
	 */
	public boolean start()  {
		boolean result = false;
		if(currentState != null) { 
			currentState.setController(listener);
			result = currentState.start();
		}
		return result;
	}	

	/**
	 * An unknown name leaves the current state unchanged and returns false; a listed name whose
	 * child is missing still returns true but clears the current state.
	 */
	public boolean switchState(String nextState) {
		boolean result = false;
		if(containsState(nextState)) {
			currentState = getState(nextState);
			if(currentState != null)
				currentState.setController(listener);
			result = true;
		}
		return result;
	}
	
	/**
	 * States with IDs S1, S2 and S3 give the list [S1, S2, S3] and start state S1; with duplicate
	 * IDs the map keeps the last state while the list keeps both names.
	 */
	public boolean initStates(List<State> states) {
		if(states == null || states.size() == 0) return false;
		Map<String, Node> nodes = new HashMap<String, Node>();
		List<String> stateNameArray = new ArrayList<String>();
		for(State state : states) {
			nodes.put(state.getId(), state);
			stateNameArray.add(state.getId());
		}
		stateNames = stateNameArray.toArray(new String[0]);
		startState = stateNameArray.get(0);
		// setChildren on the next line re-resolves this from the map through startState.
		currentState = states.get(0);
		setChildren(nodes);
		return true;
	}

	public boolean handleEvent(ExerciseTag event) {
		// With no current state, for example after completeCurrentState, events are dropped and
		// false is returned.
		return currentState != null ? currentState.dispatch(event) : false;
	}

	protected State getState(String stateName) {
		State state = null;
		if(containsState(stateName)) {
			try {
				state = (State)getChild(stateName);
			} catch(ClassCastException cce) {
				Logger2.logException(cce);
			}
		}
		return state;
	}

	public void setSettings(KeyValueStore settings) {
		this.settings = settings;
	}

	@Override
	public boolean save(KeyValueStore store) {
		super.save(store);
		store.putStore("Setting", settings);
		store.putStringArray("StateList", stateNames);
		store.putString("StartState", startState);
		return true;
	}

	@Override
	protected boolean loadFields(KeyValueStore store, StateInfo info) {
		// The State children are not restored here, so the current state stays unset until
		// setChildren runs; the result is true only for a non-empty state list.
		stateNames = store.getStringArray("StateList");
		startState = store.getString("StartState");
		// The subclass builds the settings from the nested "Setting" store and the restore info.
		settings = createSettings(store.getStore("Setting"), info);
		return stateNames != null && stateNames.length > 0;
	}

	public boolean completeCurrentState() {
		boolean result = false;
		if(currentState != null) result = currentState.stop();
		// The state is cleared only when stop succeeds. After that, every pause, resume, tempo or finish
		// call returns false until switchState sets a new state.
		if(result) currentState = null;
		return result;
	}

	public boolean pause() {
		return currentState != null ? currentState.pause() : false;
	}

	public boolean resume() {
		return currentState != null ? currentState.resume() : false;
	}

	public boolean tempoUp() {
		return currentState != null ? currentState.tempoUp() : false;
	}

	public boolean tempoDown() {
		return currentState != null ? currentState.tempoDown() : false;
	}

	public boolean finishCurrentState() {
		return currentState != null ? currentState.finish() : false;
	}
	
	/**
	 * Returns the states in list order; an entry is null where the child is missing or is not a
	 * State.
	 */
	public State[] getStates() {
		State stateArray[] = null;
		if(stateNames.length == 0) return null;
		stateArray = new State[stateNames.length];
		int i = 0;
		for(String stateName : stateNames) {
			stateArray[i++] = getState(stateName);
		}
		return stateArray;
	}	
}
