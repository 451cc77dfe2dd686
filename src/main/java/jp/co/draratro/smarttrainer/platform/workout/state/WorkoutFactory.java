/*
 * Builds workout trees. Each element is created through createNode, which chooses a constructor by
 * kind and stamps the node with the next ID from this factory's IdGenerator. Subclasses supply
 * custom triggers, actions, workouts and packages; the built-in trigger names always become
 * SimpleTrigger, and unknown action types fall back to a fixed mapping. Helper methods then
 * assemble recipes from a trigger and its actions, attach recipes to states, states to workouts,
 * workouts to plans and plans to packages, and return null or false when an input list is empty.
 */
package jp.co.draratro.smarttrainer.platform.workout.state;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.workout.trigger.SimpleTrigger;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;
import jp.co.draratro.smarttrainer.platform.workout.params.ApplyParam;
import jp.co.draratro.smarttrainer.platform.workout.params.DiffParam;
import jp.co.draratro.smarttrainer.platform.workout.params.DpcParam;
import jp.co.draratro.smarttrainer.platform.workout.params.HoldParam;
import jp.co.draratro.smarttrainer.platform.workout.params.IdleParam;
import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;
import jp.co.draratro.smarttrainer.platform.workout.params.PausedParam;
import jp.co.draratro.smarttrainer.platform.workout.params.ReadyParam;
import jp.co.draratro.smarttrainer.platform.workout.params.ResetParam;
import jp.co.draratro.smarttrainer.platform.workout.params.ResumeParam;
import jp.co.draratro.smarttrainer.platform.workout.params.SilentParam;
import jp.co.draratro.smarttrainer.platform.workout.params.StateParam;
import jp.co.draratro.smarttrainer.platform.workout.params.TempoParam;
import jp.co.draratro.smarttrainer.platform.workout.params.WorkoutParam;

public abstract class WorkoutFactory {
	/**
	 * Each factory has its own counters, so IDs are unique only among the nodes one factory
	 * creates: the first state is S1 and the first workout WO01.
	 */
	protected IdGenerator ids = new IdGenerator();		

	protected abstract Trigger createTriggerType(String triggerType);
	protected abstract ParamBase buildAction(String type);
	protected abstract WorkoutPackage buildWorkoutPlanPackage(String packageId);
	protected abstract Workout buildWorkout(String type);
	
	/**
	 * The cast relies on newTrigger returning a SimpleTrigger, which holds for the seven built-in
	 * names passed by the create*Trigger methods.
	 */
	private SimpleTrigger createTriggerNode(String triggerType) {
		SimpleTrigger t = (SimpleTrigger)createNode("Trigger", triggerType);
		t.setType(triggerType);
		return t;
	}
	
	/**
	 * These action helpers assume buildAction returns either null or the class matching the type;
	 * otherwise the cast throws ClassCastException.
	 */
	private IdleParam createLoggingAction(String actionType) {
		IdleParam action = (IdleParam)createNode("Action", actionType);
		action.setType(actionType);
		return action;
	}
	
	private SilentParam createWorkoutPlanAction(String actionType) {
		SilentParam action = (SilentParam)createNode("Action", actionType);
		action.setType(actionType);
		return action;
	}
	
	private HoldParam createSensorAction(String actionType) {
		HoldParam action = (HoldParam)createNode("Action", actionType);
		action.setType(actionType);
		return action;		
	}
	
	protected State createRootState() {
		// newState ignores the type, but an override that reads it must accept null here.
		return (State)createNode("State", (String)null);		
	}
	
	protected Trigger createStartTrigger() {
		return createTriggerNode("Start");
	}

	protected Trigger createPauseTrigger() {
		return createTriggerNode("Pause");
	}
	
	protected Trigger createStopTrigger() {
		return createTriggerNode("Stop");
	}
	
	protected Trigger createResumeTrigger() {
		return createTriggerNode("Resume");
	}

	protected Trigger createTempoDownTrigger() {
		return createTriggerNode("TempoDown");
	}
	
	protected Trigger createTempoUpTrigger() {
		return createTriggerNode("TempoUp");
	}

	protected Trigger createInfoTrigger() {
		return createTriggerNode("Info");
	}
	
	protected ParamBase createStartLoggingAction() {
		return createLoggingAction("StartLogging");
	}
	
	protected ParamBase createStopLoggingAction() {
		return createLoggingAction("StopLogging");
	}

	protected ParamBase createResumeLoggingAction() {
		return createLoggingAction("ResumeLogging");
	}

	protected ParamBase createPauseLoggingAction() {
		return createLoggingAction("PauseLogging");
	}

	protected ParamBase createStartWorkoutPlanAction() {
		return createWorkoutPlanAction("StartWorkoutPlan");
	}
	
	protected ParamBase createStopWorkoutPlanAction() {
		return createWorkoutPlanAction("StopWorkoutPlan");
	}

	protected ParamBase createStartSensorAction() {
		return createSensorAction("StartSensor");
	}

	protected ParamBase createPrepareStartAction() {
		// PrepareStart falls back to PausedParam, so only the base type is assumed in the cast.
		ParamBase action = (ParamBase)createNode("Action", "PrepareStart");
		action.setType("PrepareStart");
		return action;
	}
	
	protected ParamBase createStopSensorAction() {
		return createSensorAction("StopSensor");
	}
	
	protected ParamBase createPlayMusicAction() {
		ResetParam action = (ResetParam)createNode("Action", "PlayMusic");
		action.setType("PlayMusic");
		return action;
	}
	
	protected ParamBase createStopMusicAction() {
		ResumeParam action = (ResumeParam)createNode("Action", "StopMusic");
		action.setType("StopMusic");
		return action;
	}
	
	protected ParamBase createSetTempoAction(int tempo) {
		TempoParam action = (TempoParam)createNode("Action", "SetTempo");
		action.setType("SetTempo");
		action.setTempo(tempo);
		return action;
	}
	
	protected ParamBase createWorkoutChangeAction(Workout workout) {
		WorkoutParam action = null;
		// A null workout returns null before an action ID is drawn, so no number is used up.
		if(workout == null) return null;
		action = (WorkoutParam)createNode("Action", "WorkoutChange");
		action.setWorkout(workout);
		action.setType("WorkoutChange");		
		return action;		
	}
	
	protected ParamBase createWorkoutChangeActionFor(Workout workout, String nextState) {
		WorkoutParam action = null;
		if(workout == null) return null;
		action = (WorkoutParam)createNode("Action", "WorkoutChange");
		// Unlike createWorkoutChangeAction, this action also names the state to enter in the
		// target workout.
		action.setWorkoutState(workout, nextState);
		action.setType("WorkoutChange");		
		return action;		
	}
	
	protected ParamBase createStateChangeAction(State state) {
		StateParam action = null;
		if(state == null) return null;		
		action = (StateParam)createNode("Action", "StateChange");
		action.setState(state);
		action.setType("StateChange");
		return action;		
	}
	
	protected ParamBase createChangeTempoAction(boolean up) {
		DiffParam action = (DiffParam)createNode("Action", "ChangeTempo");
		action.setType("ChangeTempo");		
		// A fixed step: up gives +10 and down gives -10.
		action.setDiff(up ? 10 : -10);
		return action;
	}	
	
	protected ParamBase createChangeTempoActionBy(int tempoDiff) {
		DiffParam action = (DiffParam)createNode("Action", "ChangeTempo");
		action.setType("ChangeTempo");		
		action.setDiff(tempoDiff);
		return action;
	}	
	
	protected ParamBase createSetDpcAction(boolean enable) {
		DpcParam action = (DpcParam)createNode("Action", "SetDPC");
		action.setType("SetDPC");		
		action.setDpc(enable);
		return action;
	}
	
	/**
	 * Dispatches on the node kind, and an unknown kind returns null. Each kind except
	 * WorkoutPlanPackage takes its ID from its own counter, so a state and an action can both end
	 * in 1 (S1 and A1); a package uses the caller's key as its ID. The new* builders must not
	 * return null, because setId is called on the result.
	 */
	public Node createNode(String rootKey, String key) {
		Node result = null;
		// rootKey must be non-null, since equals is called on it.
		if(rootKey.equals("WorkoutPlan")){
			result = newWorkoutPlan(key);
			result.setId(ids.nextWorkoutPlanId());
		} else if(rootKey.equals("Workout")) {
			result = newWorkout(key);
			result.setId(ids.nextWorkoutId());
		} else if(rootKey.equals("State")) {
			result = newState(key);
			result.setId(ids.nextStateId());
		} else if(rootKey.equals("Recipe")) {
			result = newRecipe(key);
			result.setId(ids.nextRecipeId());
		} else if(rootKey.equals("Trigger")) {
			result = newTrigger(key);
			result.setId(ids.nextTriggerId());
		} else if(rootKey.equals("Action")) {
			result = newAction(key);
			result.setId(ids.nextActionId());
		} else if(rootKey.equals("WorkoutPlanPackage")) {
			result = newWorkoutPlanPackage(key);
			result.setId(key);
		}
		return result;
	}		

	protected WorkoutPlan newWorkoutPlan(String type) {
		return new WorkoutPlan();
	}
	
	protected Workout newWorkout(String type) {
		return buildWorkout(type);
	}
	
	protected State newState(String type) {
		return new State();
	}
	
	protected Recipe newRecipe(String type) {
		return new Recipe();
	}
	
	protected Trigger newTrigger(String type) {
		// createTriggerType is consulted for every type, but for the seven built-in names its
		// result is replaced.
		Trigger trigger = createTriggerType(type);
		// built-in trigger types always use the simple trigger
		if( type.equals("Start") || 
		    type.equals("Stop")  || 
		    type.equals("Pause") ||
		    type.equals("Resume") ||
		    type.equals("TempoUp") ||
	   	    type.equals("TempoDown") ||
		    type.equals("Info") ) 
			trigger = new SimpleTrigger();
		return trigger;
	}
	
	protected WorkoutPackage newWorkoutPlanPackage(String type) {
		return buildWorkoutPlanPackage(type);
	}
	
	protected Node newAction(String type) {
		// A non-null result from the subclass is returned unchanged; a type matched neither here
		// nor below yields null.
		ParamBase action = buildAction(type);
		// fall back to the built-in actions when the subclass provides none
		if(action == null) {
			if(type.equals("StateChange")) {
				action = new StateParam();
			} else if(type.equals("PlayMusic")) {
				action = new ResetParam();
			} else if(type.equals("SetDPC")) {
				action = new DpcParam();
			} else if(type.equals("SetTempo")) {
				action = new TempoParam();
			} else if(type.equals("StopMusic")) {
				action = new ResumeParam();
			} else if(type.equals("ChangeTempo")) {
				action = new DiffParam();
			} else if(type.equals("StopWorkout")) {
				action = new ApplyParam();
			} else if(type.equals("WorkoutChange")) {
				action = new WorkoutParam();
			} else if(type.equals("PauseLogging") ||
					  type.equals("ResumeLogging") ||
					  type.equals("StartLogging") ||
					  type.equals("StopLogging")) {
				action = new IdleParam();
			} else if(type.equals("PauseSpeech")) {
				action = new ReadyParam();
			} else if(type.equals("StartSensor") ||
					  type.equals("StopSensor")) {
				action = new HoldParam();
			} else if(type.equals("PrepareStart")) {
				action = new PausedParam();
			} else if(type.equals("StartWorkoutPlan") || 
				      type.equals("StopWorkoutPlan")) {
				action = new SilentParam();
			}
		}
		return action;
	}
	
	/**
	 * Returns null for an empty list or when setWorkouts rejects it; in the rejected case the
	 * plan's ID has already been drawn.
	 */
	public WorkoutPlan createWorkoutPlan(List<Workout> workouts) {
		WorkoutPlan wp = null;
		if(workouts == null || workouts.size() == 0) return null;
		wp = (WorkoutPlan)createNode("WorkoutPlan", null);
		if(wp.setWorkouts(workouts) == false) 
			wp = null;
		return wp;			
	}

	public WorkoutPackage createWorkoutPlanPackage(String packageId, List<WorkoutPlan> plans) {
		WorkoutPackage wst = null;
		if(plans == null || plans.size() == 0) return null;
		// The package ID is packageId itself, not a generated number.
		wst = (WorkoutPackage)createNode("WorkoutPlanPackage", packageId);
		wst.setPlans(plans);
		return wst;	
	}	
	
	protected Recipe createRecipe(Trigger trigger, List<ParamBase> actions) {
		Recipe recipe = null;
		if(trigger == null || actions == null || actions.size() == 0) return null;
		// The recipe ID is drawn before validation, so a rejected trigger and action pairing still
		// advances the counter.
		recipe = (Recipe)createNode("Recipe", null);
		if(recipe.setTriggerAndActions(trigger, actions) == false) 
			recipe = null;
		return recipe;			
	}
	
	protected boolean createRecipe(State state, List<Recipe> recipes) {
		boolean result = false;
		if(state == null || recipes == null || recipes.size() == 0) return result;
		// This overload attaches recipes to an existing state and reports the result from
		// State.setRecipes.
		result = state.setRecipes(recipes);
		return result;			
	}
	
	protected boolean initWorkout(Workout workout, List<State> states) {
		boolean result = false;
		// The workout itself is not null-checked, so callers must pass one.
		if(states == null || states.size() == 0) return result;				
		result = workout.initStates(states);
		return result;			
	}
	

}
