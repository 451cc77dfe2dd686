package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.JogPlanBuilder;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZones;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.TargetType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutSettings;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.element.ContinuousElement;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.element.IntervalElement;
import jp.co.draratro.smarttrainer.btrainer.running.workout.plan.PlanElement;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.element.PlanType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.element.Target;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.element.TrainingPlan;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.element.TrainingSession;
import jp.co.draratro.smarttrainer.platform.workout.action.Action;
import jp.co.draratro.smarttrainer.platform.workout.state.Recipe;
import jp.co.draratro.smarttrainer.platform.workout.state.State;
import jp.co.draratro.smarttrainer.platform.workout.node.Workout;
import jp.co.draratro.smarttrainer.platform.workout.node.WorkoutPlan;
import jp.co.draratro.smarttrainer.platform.workout.node.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * Turns training plans into Workout state machines. Each state gets a cue set of recipes, and each
 * recipe pairs a trigger with a list of actions.
 */
public class WorkoutConverter extends JogPlanBuilder {
    private List<String> resumedEvents;
    private List<String> pausedEvents;

    private Trigger heartRateStep;
    private Trigger distanceStep;
    private Trigger timeStep;
    private Trigger calorieStep;
    private Trigger restStep;
    private Trigger intervalStep;
    private Action pausedFilter;
    private Action resumedFilter;
    private Action startMarker;
    private Action lapMarker;
    private Action splitMarker;
    private Action endMarker;
    private Action stopMarker;
    private Action pauseMarker;
    private Action resumeMarker;
    private Action finishMarker;
    private Action goalMarker;

    public WorkoutConverter() {
        resumedEvents = Arrays.asList(SpeechCode.WORKOUT_RESUMED.toString());
        pausedEvents = Arrays.asList(SpeechCode.WORKOUT_PAUSED.toString());

        // The triggers and actions below are built once and shared by every recipe this converter
        // creates. Each field holds what its factory builds: heartRateStep the start trigger,
        // distanceStep the stop trigger, timeStep the pause trigger, calorieStep the resume
        // trigger, restStep the info trigger, intervalStep the speech-completed trigger.
        heartRateStep = createStartTrigger();
        distanceStep = createStopTrigger();
        timeStep = createPauseTrigger();
        calorieStep = createResumeTrigger();
        restStep = createInfoTrigger();
        intervalStep = createSpeechCompletedTrigger();
        pausedFilter = createSpeechAction(pausedEvents);
        resumedFilter = createSpeechAction(resumedEvents);
        startMarker = createStartLoggingAction();
        lapMarker = createLapLoggingAction();
        splitMarker = createResumeLoggingAction();
        endMarker = createStopLoggingAction();
        stopMarker = createStartSensorAction();
        pauseMarker = createStopSensorAction();
        resumeMarker = createPrepareStartAction();
        finishMarker = createStartWorkoutPlanAction();
        goalMarker = createStopWorkoutPlanAction();
    }

    /**
     * Copies the unit and the pace target's type and value. Every workout built here gets its
     * settings this way.
     */
    private WorkoutSettings buildSettings(Target target, DistanceUnit unit) {
        WorkoutSettings settings =
                new WorkoutSettings();
        settings.setDistanceUnit(unit);
        settings.setTargetType(target.getTargetType());
        settings.setTargetValue(target.getTargetValue());
        return settings;
    }

    /**
     * Every element must be a ContinuousElement, or the cast throws ClassCastException. Each
     * segment becomes one workout, kept in input order.
     */
    public List<Workout> convertSegments(List<PlanElement> segments, DistanceUnit unit)
    {
        List<Workout> workouts = new ArrayList<>();
        // Each workout after the first is created one pass ahead. This lets the current segment's
        // workout-change action refer to it before that workout's own states are built.
        Workout next = null;
        ContinuousElement first = null;
        for (PlanElement element: segments) {
            ContinuousElement segment = (ContinuousElement) element;
            Workout workout;
            if (next == null) {
                workout = (Workout) createNode("Workout", (String) null);
            } else {
                workout = next;
            }
            workout.setDescription(segment.getDescription());
            if (first == null) {
                first = segment;
            }

            // the last segment changes back to the first workout, the others hand over to the next one
            List<State> states;
            // The restart built here speaks the first segment's starting voices. It needs
            // workouts.get(0) to be already initialized, which holds once the first pass has run.
            if (segments.indexOf(element) == segments.size() - 1) {
                states = convertContinuousPlanWithEvents(segment, workouts.get(0), first.getVoicesWhenStarting());
            } else if (segments.indexOf(element) == 0) {
                next = (Workout) createNode("Workout", (String) null);
                next.setDescription(segments.get(segments.indexOf(element) + 1).getDescription());
                // The first segment uses the Laps variant, whose start also runs finishMarker and
                // stopMarker. Middle segments use convertContinuousPlanTo, whose start leaves both
                // out. Neither goes through stopping or finished.
                states = convertContinuousPlanLaps(segment, next);
            } else {
                next = (Workout) createNode("Workout", (String) null);
                next.setDescription(segments.get(segments.indexOf(element) + 1).getDescription());
                states = convertContinuousPlanTo(segment, next);
            }

            workout.initStates(states);
            // Each segment's settings come from its own pace target, not from the first segment's.
            workout.setSettings(buildSettings(segment.getPaceTarget(), unit).toParams());

            workouts.add(workout);
        }

        return workouts;
    }

    /**
     * States are listed as start, countdown, finished and stopping, followed for each zone by a
     * recovery state (all but the last), a paused state and the repetition state. Recipes built
     * outside the loop are the same instances in every repetition.
     */
    public List<State> convertIntervalPlan(IntervalElement intervalPlan) {
        List<State> states = new ArrayList<>();
        Action nextRepTransition = null;
        Action runningVoices = createSpeechAction(intervalPlan.getVoicesWhenRunning());
        Action targetRange = createTargetRangeParam(intervalPlan.getTargetRange());
        Action playMusic = createPlayMusicAction();
        Action stopMusic = createStopMusicAction();

        State nextRep = null;
        State start = createRootState();
        State countdown = createRootState();
        State finished = createRootState();
        State stopping = createRootState();

        states.add(start);
        states.add(countdown);
        states.add(finished);
        states.add(stopping);

        Action toStopping = createTransitionAction(stopping);
        Action toFinished = createTransitionAction(finished);
        Action canceledVoices = createSpeechAction(intervalPlan.getVoicesWhenCanceled());
        Action completedVoices = createSpeechAction(intervalPlan.getVoicesWhenCompleted());
        Action beforeStartingVoices = createSpeechAction(intervalPlan.getVoicesBeforeStarting());
        Action pausedStatusVoices = createSpeechAction(intervalPlan.getPausedStatusVoices());
        Action statusVoices = createSpeechAction(intervalPlan.getStatusVoices());
        Action alertVoices = createSpeechAction(intervalPlan.getAlertVoices());
        Action startingVoices = createSpeechAction(intervalPlan.getVoicesWhenStarting());
        Action finishedStatusVoices = createSpeechAction(intervalPlan.getFinishedStatusVoices());
        Action recoveryVoices = createSpeechAction(intervalPlan.getRecoveryVoices());

        Trigger goalTrigger = createTargetByType(
                intervalPlan.getPaceTarget().getTargetType(),
                intervalPlan.getPaceTarget().getTargetValue(),
                false);

        Trigger alertTrigger = createTargetRange(
                intervalPlan.getAlertTarget().getType(),
                intervalPlan.getAlertTarget().getValue(),
                false);

        Recipe statusRecipe = createRecipe(restStep, Arrays.asList(statusVoices));
        Recipe pausedStatusRecipe = createRecipe(restStep, Arrays.asList(pausedStatusVoices));
        Recipe alertRecipe = createRecipe(alertTrigger, Arrays.asList(alertVoices));

        // The same stopRecipe sits in every repetition and every paused state, so cancelling
        // always ends through stopping.
        Recipe stopRecipe = createRecipe(distanceStep, Arrays.asList(canceledVoices, stopMusic, endMarker, pauseMarker, toStopping));
        Recipe completedRecipe = createRecipe(goalTrigger, Arrays.asList(completedVoices, stopMusic, endMarker, pauseMarker, toStopping));
        // Stopping waits for the speech-completed trigger before goalMarker and resumeMarker run
        // and finished is entered.
        Recipe stoppedRecipe = createRecipe(intervalStep, Arrays.asList(goalMarker, resumeMarker, toFinished));

        State firstRep = null;
        Action firstRepTransition = null;

        // There is one repetition per heart-rate zone, in list order.
        for (HeartRateZones zone: intervalPlan.getHeartRateZones()) {
            State rep;
            if (nextRep == null) {
                rep = createRootState();
            } else {
                rep = nextRep;
            }

            State paused = createRootState();
            List<Recipe> repRecipes = new ArrayList<>();
            Action repTransition;
            if (nextRepTransition == null) {
                repTransition = createTransitionAction(rep);
            } else {
                repTransition = nextRepTransition;
            }
            Action pausedTransition = createTransitionAction(paused);

            Recipe pauseRecipe =
                    createRecipe(timeStep, Arrays.asList(lapMarker, pausedFilter, pausedTransition));

            Recipe resumeRecipe =
                    createRecipe(calorieStep, Arrays.asList(splitMarker, resumedFilter, repTransition));

            List<Recipe> zoneRecipes = createZoneRecipes(true, zone.getLowerBound(), zone.getUpperBound(), states, repTransition);

            // only the transition to the first repetition is carried over to the countdown
            if (firstRep == null) {
                firstRep = rep;
            } else {
                // This reassignment comes after pauseRecipe, resumeRecipe and zoneRecipes have
                // taken repTransition, so those still lead back to the current repetition. Moving
                // it above them would send a resumed later repetition back to the first one.
                repTransition = firstRepTransition;
            }

            // Only the last repetition carries completedRecipe. Every earlier one leaves through
            // its recovery recipe instead.
            if (intervalPlan.getHeartRateZones().indexOf(zone) == intervalPlan.getHeartRateZones().size() - 1) {
                repRecipes.add(completedRecipe);
            } else {
                // The next repetition state and its transition are created one pass early so this
                // repetition's recovery state can point at them. The next pass reuses both instead
                // of creating its own.
                nextRep = createRootState();
                int index = intervalPlan.getHeartRateZones().indexOf(zone);
                // There is one recovery value per repetition except the last. With three zones,
                // values[0] and values[1] are read, so the array needs at least size minus one
                // entries. The long widens to double for createTargetByType.
                long recoveryValue = intervalPlan.getRecoveryTarget().getValues()[index];
                State recovery = createRootState();

                nextRepTransition = createTransitionAction(nextRep);
                Action lapTargetRange = createTargetRangeParam(intervalPlan.getLapOffset(index));
                Action recoveryTransition = createTransitionAction(recovery);

                // Reaching the recovery target speaks the recovery voices and enters the recovery
                // state. That state then waits for the speech-completed trigger before it applies
                // the lap target range for this index and moves to the next repetition.
                Recipe recoveryRecipe = createRecipe(
                        createTargetByType(intervalPlan.getRecoveryTarget().getType(), recoveryValue, false),
                        Arrays.asList(recoveryVoices, recoveryTransition));

                buildCueSet(recovery, Arrays.asList(createRecipe(intervalStep,
                        Arrays.asList(lapTargetRange, nextRepTransition))));
                repRecipes.add(recoveryRecipe);
                states.add(recovery);
            }
            repRecipes.addAll(zoneRecipes);
            repRecipes.add(alertRecipe);
            repRecipes.add(stopRecipe);
            repRecipes.add(pauseRecipe);
            repRecipes.add(statusRecipe);

            buildCueSet(paused, Arrays.asList(
                    pausedStatusRecipe,
                    resumeRecipe,
                    stopRecipe
            ));
            buildCueSet(rep, repRecipes);

            states.add(paused);
            states.add(rep);
            // With three zones this holds the transition to the first repetition after every pass,
            // because later passes overwrite repTransition with it above. After the loop it feeds
            // countdownRecipe. With no zones it stays null, and countdownRecipe receives null.
            firstRepTransition = repTransition;
        }

        Action toCountdown = createTransitionAction(countdown);

        Recipe beforeStartingRecipe = createRecipe(restStep, Arrays.asList(beforeStartingVoices));
        Recipe startRecipe = createRecipe(heartRateStep, Arrays.asList(stopMusic, finishMarker, stopMarker, startingVoices, toCountdown));
        Recipe countdownRecipe = createRecipe(intervalStep, Arrays.asList(startMarker, runningVoices, targetRange, playMusic, firstRepTransition));

        Recipe finishedStatusRecipe = createRecipe(restStep, Arrays.asList(finishedStatusVoices));

        buildCueSet(start, Arrays.asList(beforeStartingRecipe, startRecipe));
        buildCueSet(countdown, Arrays.asList(countdownRecipe));
        // Finished reuses startRecipe, so a new run from finished goes through the countdown to
        // the first repetition again.
        buildCueSet(finished, Arrays.asList(finishedStatusRecipe, startRecipe));
        buildCueSet(stopping, Arrays.asList(stoppedRecipe));
        return states;
    }

    /**
     * Single-segment plan. Start goes to countdown on the start trigger, and countdown goes to
     * running on speech completed. Running and paused switch on the pause and resume triggers.
     * Stop or reaching the goal leads to stopping, and stopping goes to finished on speech
     * completed.
     */
    public List<State> convertContinuousPlan(ContinuousElement plan) {
        State start = createRootState();
        State countdown = createRootState();
        State running = createRootState();
        State paused = createRootState();
        State finished = createRootState();
        State stopping = createRootState();

        List<State> states = new ArrayList<>();
        states.add(start);
        states.add(countdown);
        states.add(paused);
        states.add(running);
        states.add(finished);
        states.add(stopping);

        Action toCountdown = createTransitionAction(countdown);
        Action toRunning = createTransitionAction(running);
        Action toPaused = createTransitionAction(paused);
        Action toFinished = createTransitionAction(finished);
        Action toStopping = createTransitionAction(stopping);

        Action canceledVoices = createSpeechAction(plan.getVoicesWhenCanceled());
        Action completedVoices = createSpeechAction(plan.getVoicesWhenCompleted());
        Action beforeStartingVoices = createSpeechAction(plan.getVoicesBeforeStarting());
        Action pausedStatusVoices = createSpeechAction(plan.getPausedStatusVoices());
        Action statusVoices = createSpeechAction(plan.getStatusVoices());
        Action alertVoices = createSpeechAction(plan.getAlertVoices());
        Action startingVoices = createSpeechAction(plan.getVoicesWhenStarting());
        Action finishedStatusVoices = createSpeechAction(plan.getFinishedStatusVoices());
        Action runningVoices = createSpeechAction(plan.getVoicesWhenRunning());
        Action targetRange = createTargetRangeParam(plan.getTargetRange());
        Action playMusic = createPlayMusicAction();
        Action stopMusic = createStopMusicAction();

        Trigger goalTrigger = createTargetByType(
                plan.getPaceTarget().getTargetType(),
                plan.getPaceTarget().getTargetValue(),
                false);

        Trigger alertTrigger = createTargetRange(
                plan.getAlertTarget().getType(),
                plan.getAlertTarget().getValue(),
                false);

        Recipe beforeStartingRecipe = createRecipe(restStep, Arrays.asList(beforeStartingVoices));
        Recipe startRecipe = createRecipe(heartRateStep, Arrays.asList(stopMusic, finishMarker, stopMarker, startingVoices, toCountdown));
        Recipe countdownRecipe = createRecipe(intervalStep, Arrays.asList(startMarker, runningVoices, targetRange, playMusic, toRunning));
        Recipe alertRecipe = createRecipe(alertTrigger, Arrays.asList(alertVoices));
        Recipe statusRecipe = createRecipe(restStep, Arrays.asList(statusVoices));
        Recipe pauseRecipe = createRecipe(timeStep, Arrays.asList(lapMarker, pausedFilter, toPaused));

        Recipe pausedStatusRecipe = createRecipe(restStep, Arrays.asList(pausedStatusVoices));
        Recipe resumeRecipe = createRecipe(calorieStep, Arrays.asList(splitMarker, resumedFilter, toRunning));
        Recipe stopRecipe = createRecipe(distanceStep, Arrays.asList(canceledVoices, stopMusic, endMarker, pauseMarker, toStopping));
        Recipe completedRecipe = createRecipe(goalTrigger, Arrays.asList(completedVoices, stopMusic, endMarker, pauseMarker, toStopping));
        Recipe stoppedRecipe = createRecipe(intervalStep, Arrays.asList(goalMarker, resumeMarker, toFinished));
        Recipe finishedStatusRecipe = createRecipe(restStep, Arrays.asList(finishedStatusVoices));

        buildCueSet(start, Arrays.asList(beforeStartingRecipe, startRecipe));
        buildCueSet(countdown, Arrays.asList(countdownRecipe));
        buildCueSet(paused, Arrays.asList(pausedStatusRecipe, resumeRecipe, stopRecipe));
        // Finished reuses startRecipe, so a new run can begin from finished.
        buildCueSet(finished, Arrays.asList(finishedStatusRecipe, startRecipe));
        buildCueSet(stopping, Arrays.asList(stoppedRecipe));

        List<Recipe> triggers = new ArrayList<>();
        List<Recipe> zoneRecipes = createZoneRecipes(true, plan.getHeartRateZone().getLowerBound(), plan.getHeartRateZone().getUpperBound(), states, toRunning);
        triggers.add(completedRecipe);
        triggers.addAll(zoneRecipes);
        triggers.add(alertRecipe);
        triggers.add(stopRecipe);
        triggers.add(pauseRecipe);
        triggers.add(statusRecipe);

        buildCueSet(running, triggers);

        return states;
    }

    /**
     * This builds start, countdown, paused and running states for a segment that changes to the
     * given workout on stop or completion. There is no stopping or finished state.
     */
    public List<State> convertContinuousPlanTo(ContinuousElement plan, Workout workout) {
        State start = createRootState();
        State countdown = createRootState();
        State running = createRootState();
        State paused = createRootState();
        List<State> states = new ArrayList<>();
        states.add(start);
        states.add(countdown);
        states.add(paused);
        states.add(running);

        Action toCountdown = createTransitionAction(countdown);
        Action toRunning = createTransitionAction(running);
        Action toPaused = createTransitionAction(paused);
        Action workoutParam = createWorkoutChangeAction(workout);

        Action canceledVoices = createSpeechAction(plan.getVoicesWhenCanceled());
        Action completedVoices = createSpeechAction(plan.getVoicesWhenCompleted());
        Action beforeStartingVoices = createSpeechAction(plan.getVoicesBeforeStarting());
        Action pausedStatusVoices = createSpeechAction(plan.getPausedStatusVoices());
        Action statusVoices = createSpeechAction(plan.getStatusVoices());
        Action alertVoices = createSpeechAction(plan.getAlertVoices());
        Action startingVoices = createSpeechAction(plan.getVoicesWhenStarting());
        Action runningVoices = createSpeechAction(plan.getVoicesWhenRunning());
        Action targetRange = createTargetRangeParam(plan.getTargetRange());
        Action playMusic = createPlayMusicAction();
        Action stopMusic = createStopMusicAction();

        Trigger goalTrigger = createTargetByType(
                plan.getPaceTarget().getTargetType(),
                plan.getPaceTarget().getTargetValue(),
                false);

        Trigger alertTrigger = createTargetRange(
                plan.getAlertTarget().getType(),
                plan.getAlertTarget().getValue(),
                false);

        Recipe beforeStartingRecipe = createRecipe(restStep, Arrays.asList(beforeStartingVoices));
        Recipe startRecipe = createRecipe(heartRateStep, Arrays.asList(stopMusic, startingVoices, toCountdown));
        Recipe countdownRecipe = createRecipe(intervalStep, Arrays.asList(startMarker, runningVoices, targetRange, playMusic, toRunning));
        Recipe alertRecipe = createRecipe(alertTrigger, Arrays.asList(alertVoices));
        Recipe statusRecipe = createRecipe(restStep, Arrays.asList(statusVoices));
        Recipe pauseRecipe = createRecipe(timeStep, Arrays.asList(lapMarker, pausedFilter, toPaused));

        Recipe pausedStatusRecipe = createRecipe(restStep, Arrays.asList(pausedStatusVoices));
        Recipe resumeRecipe = createRecipe(calorieStep, Arrays.asList(splitMarker, resumedFilter, toRunning));
        // Stop and completion run resumeMarker and change to the given workout, instead of running
        // pauseMarker and entering a stopping state. That is why no finished or stopping state is
        // built here.
        Recipe stopRecipe = createRecipe(distanceStep, Arrays.asList(canceledVoices, stopMusic, endMarker, resumeMarker, workoutParam));
        Recipe completedRecipe = createRecipe(goalTrigger, Arrays.asList(completedVoices, stopMusic, endMarker, resumeMarker, workoutParam));

        buildCueSet(start, Arrays.asList(beforeStartingRecipe, startRecipe));
        buildCueSet(countdown, Arrays.asList(countdownRecipe));

        buildCueSet(paused, Arrays.asList(pausedStatusRecipe, resumeRecipe, stopRecipe));

        List<Recipe> triggers = new ArrayList<>();
        List<Recipe> zoneRecipes = createZoneRecipes(true, plan.getHeartRateZone().getLowerBound(), plan.getHeartRateZone().getUpperBound(), states, toRunning);
        triggers.add(completedRecipe);
        triggers.addAll(zoneRecipes);
        triggers.add(alertRecipe);
        triggers.add(stopRecipe);
        triggers.add(pauseRecipe);
        triggers.add(statusRecipe);

        buildCueSet(running, triggers);

        return states;
    }

    /**
     * This builds the closing segment. Stop and completion go through stopping to finished, and
     * starting again from finished changes to the given workout.
     */
    public List<State> convertContinuousPlanWithEvents(ContinuousElement plan, Workout workout, List<String> voicesBefore) {
        State start = createRootState();
        State countdown = createRootState();
        State running = createRootState();
        State paused = createRootState();
        State finished = createRootState();
        State stopping = createRootState();
        List<State> states = new ArrayList<>();
        states.add(start);
        states.add(countdown);
        states.add(paused);
        states.add(running);
        states.add(finished);
        states.add(stopping);

        Action toCountdown = createTransitionAction(countdown);
        Action toRunning = createTransitionAction(running);
        Action toPaused = createTransitionAction(paused);
        Action toFinished = createTransitionAction(finished);
        // Index 1 requires the given workout to hold at least two states already, so it must be
        // initialized before this call. convertSegments passes the first workout, whose states
        // were given in the order start, countdown, paused, running.
        Action workoutParam = createWorkoutChangeActionFor(workout, workout.getStates()[1].getId());
        Action toStopping = createTransitionAction(stopping);
        Action canceledVoices = createSpeechAction(plan.getVoicesWhenCanceled());
        Action completedVoices = createSpeechAction(plan.getVoicesWhenCompleted());
        Action beforeStartingVoices = createSpeechAction(plan.getVoicesBeforeStarting());
        Action pausedStatusVoices = createSpeechAction(plan.getPausedStatusVoices());
        Action statusVoices = createSpeechAction(plan.getStatusVoices());
        Action alertVoices = createSpeechAction(plan.getAlertVoices());
        Action startingVoices = createSpeechAction(plan.getVoicesWhenStarting());
        Action finishedStatusVoices = createSpeechAction(plan.getFinishedStatusVoices());
        Action voicesBeforeStart = createSpeechAction(voicesBefore);
        Action runningVoices = createSpeechAction(plan.getVoicesWhenRunning());
        Action targetRange = createTargetRangeParam(plan.getTargetRange());
        Action playMusic = createPlayMusicAction();
        Action stopMusic = createStopMusicAction();

        Trigger goalTrigger = createTargetByType(
                plan.getPaceTarget().getTargetType(),
                plan.getPaceTarget().getTargetValue(),
                false);

        Trigger alertTrigger = createTargetRange(
                plan.getAlertTarget().getType(),
                plan.getAlertTarget().getValue(),
                false);

        Recipe beforeStartingRecipe = createRecipe(restStep, Arrays.asList(beforeStartingVoices));
        Recipe startRecipe = createRecipe(heartRateStep, Arrays.asList(stopMusic, startingVoices, toCountdown));
        Recipe countdownRecipe = createRecipe(intervalStep, Arrays.asList(startMarker, runningVoices, targetRange, playMusic, toRunning));
        Recipe alertRecipe = createRecipe(alertTrigger, Arrays.asList(alertVoices));
        Recipe statusRecipe = createRecipe(restStep, Arrays.asList(statusVoices));

        Recipe pauseRecipe = createRecipe(timeStep, Arrays.asList(lapMarker, pausedFilter, toPaused));
        Recipe pausedStatusRecipe = createRecipe(restStep, Arrays.asList(pausedStatusVoices));
        Recipe resumeRecipe = createRecipe(calorieStep, Arrays.asList(splitMarker, resumedFilter, toRunning));
        Recipe stopRecipe = createRecipe(distanceStep, Arrays.asList(canceledVoices, stopMusic, endMarker, pauseMarker, toStopping));
        Recipe completedRecipe = createRecipe(goalTrigger, Arrays.asList(completedVoices, stopMusic, endMarker, pauseMarker, toStopping));

        Recipe stoppedRecipe = createRecipe(intervalStep, Arrays.asList(goalMarker, resumeMarker, toFinished));
        Recipe finishedStatusRecipe = createRecipe(restStep, Arrays.asList(finishedStatusVoices));
        // starting again from the finished state changes back to the given workout
        Recipe restartRecipe = createRecipe(heartRateStep, Arrays.asList(stopMusic, finishMarker, stopMarker, voicesBeforeStart, workoutParam));

        buildCueSet(start, Arrays.asList(beforeStartingRecipe, startRecipe));
        buildCueSet(countdown, Arrays.asList(countdownRecipe));
        buildCueSet(paused, Arrays.asList(pausedStatusRecipe, resumeRecipe, stopRecipe));
        buildCueSet(finished, Arrays.asList(finishedStatusRecipe, restartRecipe));
        buildCueSet(stopping, Arrays.asList(stoppedRecipe));

        List<Recipe> triggers = new ArrayList<>();
        List<Recipe> zoneRecipes = createZoneRecipes(true, plan.getHeartRateZone().getLowerBound(), plan.getHeartRateZone().getUpperBound(), states, toRunning);
        triggers.add(completedRecipe);
        triggers.addAll(zoneRecipes);
        triggers.add(alertRecipe);
        triggers.add(stopRecipe);
        triggers.add(pauseRecipe);
        triggers.add(statusRecipe);

        buildCueSet(running, triggers);

        return states;
    }

    /**
     * All or nothing: one plan converting to null makes the whole result null, dropping plans
     * already converted. An empty input list gives an empty list, not null. Each plan's title
     * becomes its id.
     */
    public List<WorkoutPlan> convertPlans(PlanType type, List<TrainingPlan> plans, DistanceUnit unit) {
        List<WorkoutPlan> workoutPlans = new ArrayList<>();
        for (TrainingPlan plan : plans) {
            WorkoutPlan workoutPlan = createWorkoutPlan("WorkoutPlan");
            List<Workout> workouts = convertPlan(type, plan, unit);

            if (workouts == null) {
                workoutPlans = null;
                break;
            }

            workoutPlan.setWorkouts(workouts);
            workoutPlan.setId(plan.getTitle());

            workoutPlans.add(workoutPlan);
        }
        return workoutPlans;
    }

    public List<Workout> convertPlan(PlanType planType, TrainingPlan plan, DistanceUnit unit) {
        List<Workout> workouts = new ArrayList<>();

        // Null or empty elements return null rather than an empty list, which makes convertPlans
        // and convertSession return null for the whole session.
        if (plan == null || plan.getElements() == null || plan.getElements().isEmpty()) {
            return null;
        }

        // A null planType throws NullPointerException at the switch. A type not listed leaves the
        // list empty.
        switch (planType) {
            case BUILD_UP:
            case INTERVAL:
                // Only the first element is used, and it must be an IntervalElement.
                workouts.add(convertIntervalWorkout((IntervalElement) plan.getElements().get(0), unit));
                break;
            case FAST_COMFORTABLE:
                // All elements become chained workouts, one per segment.
                workouts = convertSegments(plan.getElements(), unit);
                break;
            case COMFORTABLE:
            case EVENT:
            case FAST:
            case JOGGING:
            case PACE:
            case RACE_PACE:
                // Only the first element is used, and it must be a ContinuousElement.
                workouts.add(convertContinuousWorkout((ContinuousElement) plan.getElements().get(0), unit));
                break;
        }

        return workouts;
    }

    public Workout convertIntervalWorkout(IntervalElement intervalPlan, DistanceUnit unit) {
        Workout workout = (Workout) createNode("Workout", (String) null);
        initWorkout(workout, convertIntervalPlan(intervalPlan));
        workout.setDescription(intervalPlan.getDescription());
        workout.setSettings(buildSettings(intervalPlan.getPaceTarget(), unit).toParams());
        return workout;
    }

    public Workout convertContinuousWorkout(ContinuousElement plan, DistanceUnit unit) {
        Workout workout = (Workout) createNode("Workout", (String) null);
        initWorkout(workout, convertContinuousPlan(plan));
        workout.setDescription(plan.getDescription());
        workout.setSettings(buildSettings(plan.getPaceTarget(), unit).toParams());
        return workout;
    }

    @Override
    public WorkoutPlanPackage createWorkoutPlanPackage(String id, List<WorkoutPlan> plans) {
        return super.createWorkoutPlanPackage(id, plans);
    }

    public WorkoutPlanPackage convertSession(TrainingSession session) {
        List<WorkoutPlan> plans = convertPlans(session.getType(), session.getPlans(), session.getUnit());
        // A session containing a plan without elements gives null here instead of a package.
        return (plans == null) ? null : super.createWorkoutPlanPackage(session.getId(), plans);
    }

    /**
     * Returns null for a null type or any type not listed. The TIME cast truncates toward zero, so
     * 90.9 becomes 90.
     */
    protected Trigger createTargetByType(TargetType type, double value, boolean over) {
        Trigger target = null;

        if (type != null) {
            switch (type) {
                case TIME:
                    target = createUpperTimeTrigger((int)value, over);
                    break;
                case DISTANCE:
                    target = createUpperDistanceTrigger(value, over);
                    break;
                case CALORIE:
                    target = createUpperCalorieTrigger(value, over);
                    break;
                case HEART_RATE:
                    target = createUpperHeartRateTrigger(value, over);
                    break;
            }
        }

        return target;
    }

    /**
     * This builds the same states and cues as convertContinuousPlanTo, except that startRecipe
     * also runs finishMarker and stopMarker. convertSegments uses it for the first segment only.
     */
    public List<State> convertContinuousPlanLaps(ContinuousElement plan, Workout workout) {
        State start = createRootState();
        State countdown = createRootState();
        State running = createRootState();
        State paused = createRootState();
        List<State> states = new ArrayList<>();
        states.add(start);
        states.add(countdown);
        states.add(paused);
        states.add(running);

        Action toCountdown = createTransitionAction(countdown);
        Action toRunning = createTransitionAction(running);
        Action toPaused = createTransitionAction(paused);
        Action workoutParam = createWorkoutChangeAction(workout);

        Action canceledVoices = createSpeechAction(plan.getVoicesWhenCanceled());
        Action completedVoices = createSpeechAction(plan.getVoicesWhenCompleted());
        Action beforeStartingVoices = createSpeechAction(plan.getVoicesBeforeStarting());
        Action pausedStatusVoices = createSpeechAction(plan.getPausedStatusVoices());
        Action statusVoices = createSpeechAction(plan.getStatusVoices());
        Action alertVoices = createSpeechAction(plan.getAlertVoices());
        Action startingVoices = createSpeechAction(plan.getVoicesWhenStarting());
        Action runningVoices = createSpeechAction(plan.getVoicesWhenRunning());
        Action targetRange = createTargetRangeParam(plan.getTargetRange());
        Action playMusic = createPlayMusicAction();
        Action stopMusic = createStopMusicAction();

        Trigger goalTrigger = createTargetByType(
                plan.getPaceTarget().getTargetType(),
                plan.getPaceTarget().getTargetValue(),
                false);

        Trigger alertTrigger = createTargetRange(
                plan.getAlertTarget().getType(),
                plan.getAlertTarget().getValue(),
                false);

        Recipe beforeStartingRecipe = createRecipe(restStep, Arrays.asList(beforeStartingVoices));
        Recipe startRecipe = createRecipe(heartRateStep, Arrays.asList(stopMusic, finishMarker, stopMarker, startingVoices, toCountdown));
        Recipe countdownRecipe = createRecipe(intervalStep, Arrays.asList(startMarker, runningVoices, targetRange, playMusic, toRunning));
        Recipe alertRecipe = createRecipe(alertTrigger, Arrays.asList(alertVoices));
        Recipe statusRecipe = createRecipe(restStep, Arrays.asList(statusVoices));
        Recipe pauseRecipe = createRecipe(timeStep, Arrays.asList(lapMarker, pausedFilter, toPaused));

        Recipe pausedStatusRecipe = createRecipe(restStep, Arrays.asList(pausedStatusVoices));
        Recipe resumeRecipe = createRecipe(calorieStep, Arrays.asList(splitMarker, resumedFilter, toRunning));
        // As in convertContinuousPlanTo, stop and completion hand over to the given workout
        // instead of stopping.
        Recipe stopRecipe = createRecipe(distanceStep, Arrays.asList(canceledVoices, stopMusic, endMarker, resumeMarker, workoutParam));
        Recipe completedRecipe = createRecipe(goalTrigger, Arrays.asList(completedVoices, stopMusic, endMarker, resumeMarker, workoutParam));

        buildCueSet(start, Arrays.asList(beforeStartingRecipe, startRecipe));
        buildCueSet(countdown, Arrays.asList(countdownRecipe));
        buildCueSet(paused, Arrays.asList(pausedStatusRecipe, resumeRecipe, stopRecipe));

        List<Recipe> goalTriggers = new ArrayList<>();
        List<Recipe> zoneRecipes = createZoneRecipes(true, plan.getHeartRateZone().getLowerBound(), plan.getHeartRateZone().getUpperBound(), states, toRunning);
        goalTriggers.add(completedRecipe);
        goalTriggers.addAll(zoneRecipes);
        goalTriggers.add(alertRecipe);
        goalTriggers.add(stopRecipe);
        goalTriggers.add(pauseRecipe);
        goalTriggers.add(statusRecipe);

        buildCueSet(running, goalTriggers);

        return states;
    }

    @Override
    public WorkoutPlan buildWorkoutPlan(List<Workout> workouts) {
        return super.buildWorkoutPlan(workouts);
    }

    /**
     * The single value is passed as both range arguments. A null or unlisted type gives null, and
     * TIME truncates as in createTargetByType, so 30.7 becomes 30.
     */
    protected Trigger createTargetRange(TargetType type, double value, boolean over) {
        Trigger target = null;

        if (type != null) {
            switch (type) {
                case TIME:
                    target = createUpperTimeRangeTrigger((int)value, (int)value, over);
                    break;
                case DISTANCE:
                    target = createUpperDistanceRangeTrigger(value, value, over);
                    break;
                case CALORIE:
                    target = createUpperCalorieRangeTrigger(value, value, over);
                    break;
                case HEART_RATE:
                    target = createUpperHeartRateRangeTrigger(value, value, over);
                    break;
            }
        }

        return target;
    }
}
