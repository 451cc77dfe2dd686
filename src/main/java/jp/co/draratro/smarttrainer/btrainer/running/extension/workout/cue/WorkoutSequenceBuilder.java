/*
 * Builds the state machine of a guided workout. Its states hold recipes, and each recipe pairs a
 * trigger with an ordered list of actions: speech, logging, music, sensor and tempo steps, plus
 * state-change actions that move to another state. setPlanParams stores the plan and then creates
 * every action, trigger, state and shared recipe, so it must run first; buildWorkout then fills
 * each state's recipes and passes the state list to initWorkout. Subclasses supply the speech key
 * lists, the info-speech targets, the warmup switch and extra recipes through buildCueSet, while
 * this class appends the common speech keys.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.JogPlanBuilder;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;
import jp.co.draratro.smarttrainer.platform.workout.state.Recipe;
import jp.co.draratro.smarttrainer.platform.workout.state.State;
import jp.co.draratro.smarttrainer.platform.workout.state.Workout;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

public abstract class WorkoutSequenceBuilder extends JogPlanBuilder {
	
	// 共通キュー
	ParamBase startupCue;
	ParamBase workoutPlanStartCue;
	ParamBase workoutPlanStopCue;
	ParamBase sensorStartCue;
	ParamBase sensorStopCue;
	ParamBase prepareCue;
	ParamBase countCue;
	ParamBase rangeCue;
	ParamBase setDpcCue;
	ParamBase tempoUpCue;
	ParamBase tempoDownCue;
	
	ParamBase pausedCancelInfoCue;
	ParamBase finishInfoCue;
	
	// ワークアウト内状態遷移
	ParamBase startGoalCue;
	ParamBase lapGoalCue;
	ParamBase halfwayCue;
	ParamBase finalCue;
	ParamBase distanceCue;
	ParamBase timeCue;
	ParamBase stepCue;
	
	private ParamBase warningCue;
	private ParamBase extraRunCue;
	
	/**
	 * Each list holds one fixed speech key and is only read, to build the paused and resumed
	 * speech actions.
	 */
	List<String> pausedSpeechKeys = Arrays.asList(SpeechCode.WORKOUT_PAUSED.toString()
            );
	List<String> resumedSpeechKeys = Arrays.asList(SpeechCode.WORKOUT_RESUMED.toString()
            );
	
	/**
	 * Set only through setPlanParams; addInfoState calls getTempo on it, so buildWorkout before
	 * setPlanParams throws NullPointerException.
	 */
	private jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout planParams;
	
	private State pauseCue;
	private State resumeCue;
	
	ParamBase introCue;
	ParamBase startCue;
    
    /**
     * these are the texts that are var depending on the concrete class
     */
    abstract protected List<String> getIntroTexts();
    abstract protected List<String> getStartTexts();
    abstract protected List<String> getLapTexts();
    abstract protected List<String> getPauseTexts();
    abstract protected List<String> getCancelTexts();
    abstract protected List<String> getCancelBaseTexts();
    abstract protected List<String> getInfoBaseTexts();
    abstract protected List<String> getCompleteTexts();
    abstract protected List<String> getFinishTexts();
    abstract protected List<String> getExtraRunTexts();
    abstract protected List<String> getExtraRunInfoTexts();
    abstract protected List<String> getFinishInfoBaseTexts();
    
    abstract protected boolean isWarmupEnabled();
    
    // これ以降はすべてのプランで共通の値を返す
    protected List<String> getStartupTexts() {
        return getIntroTexts();
    }
    
    /**
     * Copying into a new ArrayList lets the common key be appended even when the subclass returns
     * a fixed-size list such as one from Arrays.asList, and leaves the subclass list unchanged;
     * every getter below that adds a common key does the same.
     */
    protected List<String> getStartingTexts() {
        List<String> texts = new ArrayList<>(getStartTexts());
        texts.add(SpeechCode.COMMON_SPEECH_OF_STARTING.toString());
        return texts;
    }
    
    protected List<String> getLapBaseTexts() {
        return getLapTexts();
    }
    
    protected List<String> getPauseBaseTexts() {
        return getPauseTexts();
    }
    
    protected List<String> getCompleteBaseTexts() {
        List<String> texts = new ArrayList<>(getCompleteTexts());
        texts.add(SpeechCode.COMMON_SPEECH_OF_COMPLETE.toString());
        return texts;
    }
    
    protected List<String> getCancelAllTexts() {
        List<String> texts = new ArrayList<>(getCancelTexts());
        texts.add(SpeechCode.COMMON_SPEECH_OF_CANCEL.toString());
        return texts;
    }
    
    protected List<String> getCancelInfoTexts() {
        List<String> texts = new ArrayList<>(getCancelBaseTexts());
        texts.add(SpeechCode.COMMON_SPEECH_OF_INFO_AFTER_CANCEL.toString());
        return texts;
    }
    
    protected List<String> getInfoTexts() {
        return getInfoBaseTexts();
    }
    
    protected List<String> getFinishAllTexts() {
        List<String> texts = new ArrayList<>(getFinishTexts());
        texts.add(SpeechCode.COMMON_SPEECH_OF_FINISH.toString());
        return texts;
    }
    
    protected List<String> getFinishInfoTexts() {
        List<String> texts = new ArrayList<>(getFinishInfoBaseTexts());
        texts.add(SpeechCode.COMMON_SPEECH_OF_INFO_AFTER_FINISH.toString());
        return texts;
    }
    
    protected List<String> getExtraRunAllTexts() {
        List<String> texts = new ArrayList<>(getExtraRunTexts());
        texts.add(SpeechCode.COMMON_SPEECH_OF_INFO_DURING_EXTRA_RUNNING.toString());
        return texts;
    }
    
    protected List<String> getExtraRunInfoAllTexts() {
        List<String> texts = new ArrayList<>(getExtraRunInfoTexts());
        texts.add(SpeechCode.COMMON_SPEECH_OF_INFO_DURING_EXTRA_RUNNING.toString());
        return texts;
    }
	
    abstract protected List<Trigger> getTargetItems();
	
	/**
	 * planStartCue and planEndCue are the tempo-up and tempo-down recipes and join a state only
	 * while isPlanEnabled; speedTargetCues is null when infoCue is null.
	 */
	Recipe planStartCue;
	Recipe planEndCue;
	List<Recipe> speedTargetCues;
	Trigger goalTarget;
	
	// 状態
	State finishState;
	State infoState;
	State extraRunState;
	State completeState;
	State cancelState;
	State finishAllState;
	State goalState;
	State lapState;
	
	ParamBase afterCancelCue;
	ParamBase infoCue;
	ParamBase finishCue;
	ParamBase resumedCue;
	ParamBase pausedCue;
	ParamBase lapCue;
	ParamBase cancelCue;
	ParamBase pauseCueSpeech;
	ParamBase completeCue;
	ParamBase extraRunCueText;
	ParamBase extraRunInfoCue;
	ParamBase afterFinishCue;

	Recipe introTail;
	Recipe startTail;
	Recipe infoTail;
	
	// 状態内目標
	Trigger calorieTarget;
	Trigger distanceTarget;
	Trigger timeTarget;
	Trigger stepTarget;
	Trigger paceTarget;
	Trigger speedTarget;
	Trigger heartRateTarget;
	Trigger staminaTarget;

    ParamBase goalCueY;
	ParamBase goalCueZ;
	
	/**
	 * Creation order matters here. countCue reads the plan tempo, buildSpeedTargets reads infoCue
	 * made above, and createGoalTarget reads the plan target. The root states must exist before
	 * the state-change actions that point at them, and those actions must exist before the three
	 * tails that end with them.
	 */
	private void initElements() {
		introCue = createSpeechAction(getStartupTexts());
		startCue = createSpeechAction(getStartingTexts());
		lapCue = createSpeechAction(getLapBaseTexts());
		pauseCueSpeech = createSpeechAction(getPauseBaseTexts());
		cancelCue = createSpeechAction(getCancelAllTexts());
        afterCancelCue = createSpeechAction(getCancelInfoTexts());
		infoCue = createSpeechAction(getInfoTexts());
		pausedCue = createSpeechAction(pausedSpeechKeys);
		resumedCue = createSpeechAction(resumedSpeechKeys);
		completeCue = createSpeechAction(getCompleteBaseTexts());
		finishCue = createSpeechAction(getFinishAllTexts());
		extraRunCueText = createSpeechAction(getExtraRunAllTexts());
		extraRunInfoCue = createSpeechAction(getExtraRunInfoAllTexts());
		afterFinishCue = createSpeechAction(getFinishInfoTexts());
		
		// Recipes react to the trigger each factory makes: calorieTarget holds the resume trigger,
		// distanceTarget info, timeTarget start, stepTarget stop, paceTarget speech-completed and
		// staminaTarget pause.
		calorieTarget = createResumeTrigger();
		distanceTarget = createInfoTrigger();
		timeTarget = createStartTrigger();
		stepTarget = createStopTrigger();
		paceTarget = createSpeechCompletedTrigger();
		speedTarget = createTempoUpTrigger();
		heartRateTarget = createTempoDownTrigger();
        staminaTarget = createPauseTrigger();

        // goalCueY and goalCueZ start and stop logging; pausedCancelInfoCue resumes logging and
        // finishInfoCue pauses it.
        goalCueY = createStartLoggingAction();
        goalCueZ = createStopLoggingAction();
		pausedCancelInfoCue = createResumeLoggingAction();
        finishInfoCue = createPauseLoggingAction();
		
		// Reads the plan tempo, so planParams must already be set; when the tempo is 0,
		// addInfoState leaves this action out.
		countCue = createSetTempoAction(getPlanParams().getTempo());
		rangeCue = createPlayMusicAction();
		setDpcCue = createSetDpcAction(false);
		// startupCue is the stop-music action; it opens each tail and the no-warmup goal recipe.
		startupCue = createStopMusicAction();
        tempoUpCue = createChangeTempoAction(true);
        tempoDownCue = createChangeTempoAction(false);
        sensorStartCue = createStartSensorAction();
        sensorStopCue = createStopSensorAction();
        prepareCue = createPrepareStartAction();
        workoutPlanStartCue = createStartWorkoutPlanAction();
        workoutPlanStopCue = createStopWorkoutPlanAction();
        planStartCue = createRecipe(speedTarget, Arrays.asList(tempoUpCue));
        planEndCue = createRecipe(heartRateTarget, Arrays.asList(tempoDownCue));
        speedTargetCues = buildSpeedTargets();
        goalTarget = createGoalTarget();
		
		// Root states are created here so that the state-change actions below can refer to them;
		// their recipes are attached later, in buildWorkout.
		finishState = createRootState();
		infoState = createRootState();
		extraRunState = createRootState();
		completeState = createRootState();
		cancelState = createRootState();
		finishAllState = createRootState();
		goalState = createRootState();
		lapState = createRootState();
		pauseCue = createRootState();
		resumeCue = createRootState();

		// Switch targets: startGoalCue to infoState, lapGoalCue to completeState, halfwayCue to
		// cancelState, finalCue to extraRunState, distanceCue to finishAllState, timeCue to
		// goalState, stepCue to lapState.
		startGoalCue = createStateChangeAction(infoState);
		lapGoalCue = createStateChangeAction(completeState);
		halfwayCue = createStateChangeAction(cancelState);
		finalCue = createStateChangeAction(extraRunState);
		distanceCue = createStateChangeAction(finishAllState);
		timeCue = createStateChangeAction(goalState);
		stepCue = createStateChangeAction(lapState);
		
		warningCue = createStateChangeAction(pauseCue);
		extraRunCue = createStateChangeAction(resumeCue);

		// On the start trigger, stops music, starts the workout plan and sensor, speaks the
		// starting texts and moves to infoState; finishState, cancelState and lapState all share
		// this recipe.
		introTail = createRecipe(timeTarget, Arrays.asList(
                startupCue, workoutPlanStartCue, sensorStartCue,
                startCue,
                startGoalCue
        ));
		// startTail and infoTail both react to the stop trigger by stopping music, speaking,
		// stopping logging and stopping the sensor. startTail speaks the cancel texts and switches
		// to the pauseCue state; infoTail speaks the finish texts and switches to the resumeCue
		// state.
		startTail = createRecipe(stepTarget, Arrays.asList(
                startupCue, cancelCue, goalCueZ, sensorStopCue,  warningCue
        ));
        infoTail = createRecipe(stepTarget, Arrays.asList(
                startupCue, finishCue, goalCueZ, sensorStopCue,  extraRunCue
        ));
	}
    
	// 状態構築ブロック
	private void addPauseState(List<State> b) {
		Recipe recipe = createRecipe(paceTarget, Arrays.asList(
				workoutPlanStopCue, prepareCue, halfwayCue
		));
		createRecipe(pauseCue, Arrays.asList(recipe));
		b.add(pauseCue);
	}
	
	/**
	 * Same shape as the pause state, except that the last action switches to lapState.
	 */
	private void addResumeState(List<State> b) {
		Recipe recipe = createRecipe(paceTarget, Arrays.asList(
				workoutPlanStopCue, prepareCue, stepCue
		));
		createRecipe(resumeCue, Arrays.asList(recipe));
		b.add(resumeCue);
	}
	
	/**
	 * The info trigger speaks the after-finish texts, and the start trigger runs introTail back
	 * into infoState.
	 */
	private void addLapState(List<State> b) {

		Recipe lapRitem = createRecipe(distanceTarget, Arrays.asList(
                afterFinishCue
		));
		createRecipe(lapState, Arrays.asList(lapRitem, introTail));
		b.add(lapState);
	}
	
	/**
	 * Built only when there is a goal and warmup is enabled. Info speaks the extra-run info, stop
	 * runs infoTail, and the resume trigger speaks the resumed texts, resumes logging and returns
	 * to finishAllState.
	 */
	private void addGoalState(List<State> b) {
		List<Recipe> items = new ArrayList<>();
	
		Recipe calorieRitem = createRecipe(calorieTarget, Arrays.asList(
				resumedCue, pausedCancelInfoCue, distanceCue
		));
		
		items.add(createRecipe(distanceTarget, Arrays.asList(
				extraRunInfoCue
		)));
		items.add(infoTail);
		items.add(calorieRitem);
		
		if (isPlanEnabled()) {
			items.add(planStartCue);
			items.add(planEndCue);	
		}
		
		createRecipe(goalState, items);
		b.add(goalState);
	}
	
	/**
	 * The pause trigger speaks the paused texts, pauses logging and moves to goalState, which
	 * leads back here on resume. buildCueSet receives distanceCue, the switch into this state, and
	 * may add states to b ahead of finishAllState.
	 */
	private void addFinishAllState(List<State> b) {
		Recipe staminaItem = createRecipe(staminaTarget, Arrays.asList(
				pausedCue, finishInfoCue, timeCue
		));
		Recipe distanceItem = createRecipe(distanceTarget, Arrays.asList(
                extraRunCueText
		));
		
		List<Recipe> goalItems = new ArrayList<>();
        goalItems.add(infoTail);
        goalItems.add(staminaItem);
		
		if (isPlanEnabled()) {
			goalItems.add(planStartCue);
			goalItems.add(planEndCue);
		}
		
		if (distanceItem != null) {
			goalItems.add(distanceItem);
		}
		List<Recipe> endItems = buildCueSet(b, distanceCue);
		if (endItems != null) {
			goalItems.addAll(endItems);
		}
		// These are the same Recipe instances that completeState receives.
		if (speedTargetCues != null) {
			goalItems.addAll(speedTargetCues);
		}

		createRecipe(finishAllState, goalItems);
		b.add(finishAllState);
	}
	
	/**
	 * The running state: stop runs startTail, and pause speaks, pauses logging and switches to
	 * extraRunState through finalCue. The goal recipe, the lap speech on info, subclass recipes
	 * and speed targets join when present.
	 */
	private void addCompleteState(List<State> b) {
        List<Recipe> items = new ArrayList<>();
		Recipe staminaItem = createRecipe(staminaTarget, Arrays.asList(
				pausedCue, finishInfoCue, finalCue
		));
        items.add(startTail);
		items.add(staminaItem);
        if (isPlanEnabled()) {
        	items.add(planStartCue);
        	items.add(planEndCue);
        }
        if (goalTarget != null) {
            Recipe goalItem;
            // Without warmup, reaching the goal stops everything like startTail but speaks the
            // complete texts. With warmup, it speaks them and switches to finishAllState, and the
            // goal, finishAll and lap states are added to b first, ahead of completeState.
            if (!isWarmupEnabled()) {
                goalItem = createRecipe(goalTarget, Arrays.asList(
                        startupCue, completeCue, goalCueZ, sensorStopCue,  warningCue
                ));
            } else {
                // 目標達成時の遷移先の状態もここで構築する
                addGoalState(b);
                addFinishAllState(b);
                addLapState(b);
                goalItem = createRecipe(goalTarget, Arrays.asList(
                        completeCue, distanceCue
                ));
            }
            items.add(goalItem);
        }
        if (lapCue != null) {
            items.add(createRecipe(distanceTarget, Arrays.asList(
                    lapCue
            )));
        }
		// Subclass recipes receive lapGoalCue, the switch into completeState, and may add their
		// own states to b.
		List<Recipe> endItems = buildCueSet(b, lapGoalCue);
		if (endItems != null) {
			items.addAll(endItems);
		}
		if (speedTargetCues != null) {
			items.addAll(speedTargetCues);
		}
        createRecipe(completeState, items);
        b.add(completeState);
	}
	
	private void addCancelState(List<State> b) {
		Recipe recipe = createRecipe(distanceTarget, Arrays.asList(
                afterCancelCue
		));
		createRecipe(cancelState, Arrays.asList(recipe, introTail));
		b.add(cancelState);
	}
	
	/**
	 * Reached on pause from completeState. The resume trigger speaks the resumed texts, resumes
	 * logging and returns through lapGoalCue, while stop runs startTail.
	 */
	private void addExtraRunState(List<State> b) {
		
		List<Recipe> items = new ArrayList<>();
 
		if (pauseCueSpeech != null) {
			items.add(createRecipe(distanceTarget, Arrays.asList(
					pauseCueSpeech
			)));
		}
		
		Recipe calorieRitem = createRecipe(calorieTarget, Arrays.asList(
				resumedCue, pausedCancelInfoCue, lapGoalCue
		));
		
		items.add(startTail);
		items.add(calorieRitem);

		if (isPlanEnabled()) {
			items.add(planStartCue);
			items.add(planEndCue);
		}
			
		createRecipe(extraRunState, items);
		b.add(extraRunState);
	}
	
	/**
	 * After speech completes, this state starts logging, sets the tempo, applies setDpcCue, plays
	 * music and moves to completeState. For example, tempo 0 gives four actions without the
	 * set-tempo step, and tempo 150 gives five.
	 */
	private void addInfoState(List<State> b) {
		List<ParamBase> cues = planParams.getTempo() == 0
				? Arrays.asList(goalCueY, setDpcCue, rangeCue, lapGoalCue)
				: Arrays.asList(goalCueY, countCue, setDpcCue, rangeCue, lapGoalCue);
		Recipe recipe = createRecipe(paceTarget, cues);
		createRecipe(infoState, Arrays.asList(recipe));
		b.add(infoState);
	}

	/**
	 * First state in buildWorkout's list: the info trigger speaks the startup texts and the start
	 * trigger runs introTail into infoState.
	 */
	private void addFinishState(List<State> b) {
		
		Recipe recipe = createRecipe(distanceTarget, Arrays.asList(
                introCue
		));
		
		createRecipe(finishState, Arrays.asList(recipe, introTail));
		b.add(finishState);
	}

	/**
     * specific implementation for each sub-classes
     */
	abstract protected List<Recipe> buildCueSet(List<State> b, ParamBase recipe);

    /**
     * Returns null when infoCue is null, and callers check for that before addAll. Otherwise it
     * builds one recipe per subclass target, each speaking infoCue; an empty target list gives an
     * empty list.
     */
    protected List<Recipe> buildSpeedTargets() {
        List<Recipe> add = new ArrayList<>();
        if (infoCue == null) {
            add = null;
        }
        else {
        	for (Trigger target : getTargetItems()) {
            	add.add(createRecipe(target, Arrays.asList(infoCue)));
        	}
        }
        return add;
    }

    /**
     * True with no plan or a nonzero tempo. Tempo 0 gives false, which keeps planStartCue and
     * planEndCue out of the goal, finishAll, complete and extra-run states.
     */
    protected boolean isPlanEnabled() {
        return planParams == null || planParams.getTempo() != 0;
    }

    public jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout getPlanParams() {
        return planParams;
    }
    
    /**
     * Each call rebuilds every element from the given plan and replaces the fields, so it must
     * come before buildWorkout.
     */
    public void setPlanParams(jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout planParams) {
        this.planParams = planParams;
        initElements();
    }
    
    /**
     * Time and step targets are cast to int, so 1800.9 becomes 1800. Any other goal type gives
     * null, and addCompleteState then adds no goal recipe. A null target type throws
     * NullPointerException at the switch.
     */
    protected Trigger createGoalTarget() {
        WorkoutGoalType type = planParams.getTargetType();
        double value = planParams.getTargetValue();
        Trigger target = null;
        switch(type) {
        case DISTANCE:
            target = createUpperDistanceTrigger(value,false);
            break;
        case TIME:
            target = createUpperTimeTrigger((int)value,false);
            break;
        case CALORIE:
            target = createUpperCalorieTrigger(value,false);
            break;
        case STEP:
            target = createUpperStepTrigger((int)value,false);
            break;
        default:
            target = null;
            break;
        }
        
        return target;
    }
	
	/**
	 * States are filled in a fixed order. addCompleteState may insert the goal, finishAll and lap
	 * states, and buildCueSet may insert subclass states, before completeState. The node named
	 * "Workout" is cast to the platform Workout and handed the whole list.
	 */
	public Workout buildWorkout() {
		
		ArrayList<State> al = new ArrayList<>();
		addFinishState(al);
		addInfoState(al);
		addCompleteState(al);
		addExtraRunState(al);
		addCancelState(al);
		addPauseState(al);
		addResumeState(al);

		Workout workout = (Workout) createNode("Workout", (String) null);
		initWorkout(workout, al);
		
		return workout;
	
	}

}
