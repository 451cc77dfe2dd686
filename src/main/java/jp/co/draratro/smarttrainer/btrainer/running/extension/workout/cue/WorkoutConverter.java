/*
 * Turns running workout plans into state machines for the platform workout engine. Each plan
 * element becomes a Workout whose states hold recipes, and each recipe pairs a trigger with an
 * ordered list of actions. convertSession calls convertPlans, which calls convertPlan for each
 * plan; convertPlan picks the interval builder, the multi-segment builder or the single continuous
 * builder by WorkoutType. The triggers and actions made in the constructor are instance fields
 * shared by every recipe this converter builds, while speech, tempo, music and state-change
 * actions are made fresh in each call. Multi-segment plans chain their workouts so each hands over
 * to the next and the last leads back to the first.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.JogPlanBuilder;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZones;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.workout.plan.PaceWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.workout.plan.PlannedWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.workout.plan.PlanElement;
import jp.co.draratro.smarttrainer.btrainer.running.workout.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.workout.plan.PaceTarget;
import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;
import jp.co.draratro.smarttrainer.platform.workout.state.Recipe;
import jp.co.draratro.smarttrainer.platform.workout.state.State;
import jp.co.draratro.smarttrainer.platform.workout.state.Workout;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPlan;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * Every node, trigger, action and recipe here comes from the create* factory methods inherited
 * from JogPlanBuilder.
 */
public class WorkoutConverter extends JogPlanBuilder {
    /**
     * Fixed-size, single-element lists from Arrays.asList; the constructor turns them into the
     * speech actions pausedFilter and resumedFilter.
     */
    private List<String> resumedEvents;
    private List<String> pausedEvents;

    /**
     * Built once in the constructor. What each field holds is set by the factory call assigned to
     * it there, not by its name; for example heartRateStep holds the result of
     * createStartTrigger() and is the trigger of every start recipe.
     */
    private Trigger heartRateStep;
    private Trigger distanceStep;
    private Trigger timeStep;
    private Trigger calorieStep;
    private Trigger restStep;
    private Trigger intervalStep;
    /**
     * Built once in the constructor and placed into many recipes across states and workouts, so
     * the same action object appears in several action lists.
     */
    private ParamBase pausedFilter;
    private ParamBase resumedFilter;
    private ParamBase startMarker;
    private ParamBase lapMarker;
    private ParamBase splitMarker;
    private ParamBase endMarker;
    private ParamBase stopMarker;
    private ParamBase pauseMarker;
    private ParamBase resumeMarker;
    private ParamBase finishMarker;
    private ParamBase goalMarker;

    /**
     * The speech lists are assigned first because pausedFilter and resumedFilter are built from
     * them. Every convert method reads these fields, so they are all set before any recipe is
     * built.
     */
    public WorkoutConverter() {
        resumedEvents = Arrays.asList(SpeechCode.WORKOUT_RESUMED.toString());
        pausedEvents = Arrays.asList(SpeechCode.WORKOUT_PAUSED.toString());

        heartRateStep = createStartTrigger();
        distanceStep = createStopTrigger();
        timeStep = createPauseTrigger();
        calorieStep = createResumeTrigger();
        restStep = createInfoTrigger();
        intervalStep = createSpeechCompletedTrigger();
        pausedFilter = createSpeechAction(pausedEvents);
        resumedFilter = createSpeechAction(resumedEvents);
        startMarker = createStartLoggingAction();
        lapMarker = createPauseLoggingAction();
        splitMarker = createResumeLoggingAction();
        endMarker = createStopLoggingAction();
        stopMarker = createStartSensorAction();
        pauseMarker = createStopSensorAction();
        resumeMarker = createPrepareStartAction();
        finishMarker = createStartWorkoutPlanAction();
        goalMarker = createStopWorkoutPlanAction();
    }

    /**
     * Written fully qualified because the imported PaceWorkout is the plan type, while settings
     * use the model type with the same simple name. It copies the unit and the pace target's type
     * and value; callers turn the result into params with toParams().
     */
    private jp.co.draratro.smarttrainer.btrainer.running.model.plan.PaceWorkout buildSettings(PaceTarget target, DistanceUnit unit) {
        jp.co.draratro.smarttrainer.btrainer.running.model.plan.PaceWorkout settings =
                new jp.co.draratro.smarttrainer.btrainer.running.model.plan.PaceWorkout();
        settings.setDistanceUnit(unit);
        settings.setTargetType(target.getTargetType());
        settings.setTargetValue(target.getTargetValue());
        return settings;
    }

    /**
     * Every element must be a PaceWorkout, or the cast throws ClassCastException. Each
     * segment becomes one workout, kept in input order.
     */
    public List<Workout> convertSegments(List<PlanElement> segments, DistanceUnit unit)
    {
        // next carries the Workout pre-built for the following segment, so the current segment's
        // hand-over action and the next iteration refer to the same object. first remembers the
        // first segment for the closing loop. An empty list gives an empty result.
        List<Workout> workouts = new ArrayList<>();
        Workout next = null;
        PaceWorkout first = null;
        // With segments A, B, C: A gets a new workout WA, creates WB and uses
        // convertContinuousPlanLaps(A, WB). B reuses WB, creates WC and uses
        // convertContinuousPlanTo(B, WC). C reuses WC and uses convertContinuousPlanWithEvents(C,
        // WA, A's starting voices).
        for (PlanElement element: segments) {
            PaceWorkout segment = (PaceWorkout) element;
            Workout workout;
            if (next == null) {
                workout = (Workout) createNode("Workout", (String) null);
            } else {
                workout = next;
            }
            // For a pre-built workout this sets the same id it already got from this segment's
            // description in the previous iteration.
            workout.setId(segment.getDescription());
            if (first == null) {
                first = segment;
            }

            // the last segment changes back to the first workout, the others hand over to the next one
            List<State> states;
            // Position comes from indexOf, which returns the first equal element, so an element
            // equal to an earlier one is placed where that earlier one is.
            if (segments.size() == 1) {
                states = convertContinuousPlan(segment);
            } else if (segments.indexOf(element) == segments.size() - 1) {
                // workouts.get(0) already holds its states from its own iteration;
                // convertContinuousPlanWithEvents needs them because it reads state index 1.
                states = convertContinuousPlanWithEvents(segment, workouts.get(0), first.getVoicesWhenStarting());
            } else if (segments.indexOf(element) == 0) {
                next = (Workout) createNode("Workout", (String) null);
                // get(index + 1) stays in range because this branch never runs for the last
                // element.
                next.setId(segments.get(segments.indexOf(element) + 1).getDescription());
                states = convertContinuousPlanLaps(segment, next);
            } else {
                next = (Workout) createNode("Workout", (String) null);
                next.setId(segments.get(segments.indexOf(element) + 1).getDescription());
                states = convertContinuousPlanTo(segment, next);
            }

            // Both states and settings are set before the workout is added to the result.
            workout.initStates(states);
            workout.setSettings(buildSettings(segment.getPaceTarget(), unit).toParams());

            workouts.add(workout);
        }

        return workouts;
    }

    /**
     * The states are start, countdown, finished and stopping, then, for each HeartRateZones entry,
     * a paused state, a rep state and, for all but the last entry, a recovery state. The list
     * order is start, countdown, finished, stopping, then for each zone [recovery,] paused, rep,
     * so index 1 is countdown.
     */
    public List<State> convertIntervalPlan(PlannedWorkout intervalPlan) {
        List<State> states = new ArrayList<>();
        // nextRep and nextRepTransition are made at the end of one pass and consumed at the start
        // of the next. The recovery state built in pass i therefore leads to the very rep object
        // used in pass i+1.
        ParamBase nextRepTransition = null;
        ParamBase runningVoices = createSpeechAction(intervalPlan.getActIds());
        ParamBase targetRange = createSetTempoAction(intervalPlan.getStartOffset());
        ParamBase playMusic = createPlayMusicAction();
        ParamBase stopMusic = createStopMusicAction();

        State nextRep = null;
        State start = createRootState();
        State countdown = createRootState();
        State finished = createRootState();
        State stopping = createRootState();

        states.add(start);
        states.add(countdown);
        states.add(finished);
        states.add(stopping);

        ParamBase toStopping = createStateChangeAction(stopping);
        ParamBase toFinished = createStateChangeAction(finished);
        ParamBase canceledVoices = createSpeechAction(intervalPlan.getCancelIds());
        ParamBase completedVoices = createSpeechAction(intervalPlan.getLapSpeechIds());
        ParamBase beforeStartingVoices = createSpeechAction(intervalPlan.getBeforeStartIds());
        ParamBase pausedStatusVoices = createSpeechAction(intervalPlan.getTimeIds());
        ParamBase statusVoices = createSpeechAction(intervalPlan.getRunningIds());
        ParamBase alertVoices = createSpeechAction(intervalPlan.getPeriodicIds());
        ParamBase startingVoices = createSpeechAction(intervalPlan.getStartIds());
        ParamBase finishedStatusVoices = createSpeechAction(intervalPlan.getInfoIds());
        ParamBase recoveryVoices = createSpeechAction(intervalPlan.getIds());

        // Only completedRecipe uses this trigger, and the loop attaches it to the last rep alone;
        // earlier reps leave through their recovery recipe instead.
        Trigger goalTrigger = createTargetByType(
                intervalPlan.getPaceTarget().getTargetType(),
                intervalPlan.getPaceTarget().getTargetValue(),
                false);

        // createTargetRange passes the distance target's value as both bounds of the range.
        Trigger alertTrigger = createTargetRange(
                intervalPlan.getDistanceTarget().getTargetType(),
                intervalPlan.getDistanceTarget().getValue(),
                false);

        Recipe statusRecipe = createRecipe(restStep, Arrays.asList(statusVoices));
        Recipe pausedStatusRecipe = createRecipe(restStep, Arrays.asList(pausedStatusVoices));
        Recipe alertRecipe = createRecipe(alertTrigger, Arrays.asList(alertVoices));

        // stopRecipe and completedRecipe share their closing actions and both lead to stopping.
        // From there stoppedRecipe fires on intervalStep and moves to finished.
        Recipe stopRecipe = createRecipe(distanceStep, Arrays.asList(canceledVoices, stopMusic, endMarker, pauseMarker, toStopping));
        Recipe completedRecipe = createRecipe(goalTrigger, Arrays.asList(completedVoices, stopMusic, endMarker, pauseMarker, toStopping));
        Recipe stoppedRecipe = createRecipe(intervalStep, Arrays.asList(goalMarker, resumeMarker, toFinished));

        State firstRep = null;
        ParamBase firstRepTransition = null;

        // The zone's lower and upper bounds feed buildPaceSteps. Its index in the list picks the
        // pacer time and split duration used for the gap after it.
        for (HeartRateZones zone: intervalPlan.getSegments()) {
            State rep;
            if (nextRep == null) {
                rep = createRootState();
            } else {
                rep = nextRep;
            }

            State paused = createRootState();
            List<Recipe> repRecipes = new ArrayList<>();
            ParamBase repTransition;
            // The first zone gets a fresh transition to rep. Later zones reuse the one the
            // previous pass made, so the recovery recipe and this zone's resume recipe share one
            // transition object.
            if (nextRepTransition == null) {
                repTransition = createStateChangeAction(rep);
            } else {
                repTransition = nextRepTransition;
            }
            ParamBase pausedTransition = createStateChangeAction(paused);

            Recipe pauseRecipe =
                    createRecipe(timeStep, Arrays.asList(lapMarker, pausedFilter, pausedTransition));

            Recipe resumeRecipe =
                    createRecipe(calorieStep, Arrays.asList(splitMarker, resumedFilter, repTransition));

            // Built with the transition to this zone's own rep, before repTransition may be
            // replaced below. pauseRecipe and resumeRecipe above also keep this zone's transition.
            List<Recipe> zoneRecipes = buildPaceSteps(true, zone.getLowerBound(), zone.getUpperBound(), states, repTransition);

            // only the transition to the first repetition is carried over to the countdown
            if (firstRep == null) {
                firstRep = rep;
            } else {
                repTransition = firstRepTransition;
            }

            // The position comes from indexOf, the first equal zone, as in convertSegments.
            if (intervalPlan.getSegments().indexOf(zone) == intervalPlan.getSegments().size() - 1) {
                repRecipes.add(completedRecipe);
            } else {
                nextRep = createRootState();
                int index = intervalPlan.getSegments().indexOf(zone);
                // getTimes() needs one entry for each gap between zones. With 3 zones, indexes 0
                // and 1 are read; a shorter array throws ArrayIndexOutOfBoundsException.
                long recoveryValue = intervalPlan.getPacer().getTimes()[index];
                State recovery = createRootState();

                nextRepTransition = createStateChangeAction(nextRep);
                ParamBase lapTargetRange = createChangeTempoActionBy(intervalPlan.getSplitDuration(index));
                ParamBase recoveryTransition = createStateChangeAction(recovery);

                // Fires when the pacer target, with its own type and this gap's value, is reached.
                // It speaks the recovery voices and switches to the recovery state.
                Recipe recoveryRecipe = createRecipe(
                        createTargetByType(intervalPlan.getPacer().getTargetType(), recoveryValue, false),
                        Arrays.asList(recoveryVoices, recoveryTransition));

                // The recovery state's only recipe fires on intervalStep, applies this gap's
                // split-duration tempo change and moves to the next rep.
                createRecipe(recovery, Arrays.asList(createRecipe(intervalStep,
                        Arrays.asList(lapTargetRange, nextRepTransition))));
                repRecipes.add(recoveryRecipe);
                states.add(recovery);
            }
            // The rep recipe order is recovery or completed first, then the pace steps, alert,
            // stop, pause and status.
            repRecipes.addAll(zoneRecipes);
            repRecipes.add(alertRecipe);
            repRecipes.add(stopRecipe);
            repRecipes.add(pauseRecipe);
            repRecipes.add(statusRecipe);

            // Each zone gets its own paused state, whose resume recipe returns to that zone's rep
            // rather than to the first one.
            createRecipe(paused, Arrays.asList(
                    pausedStatusRecipe,
                    resumeRecipe,
                    stopRecipe
            ));
            createRecipe(rep, repRecipes);

            states.add(paused);
            states.add(rep);
            // After the first pass, repTransition was replaced by firstRepTransition, so this
            // keeps pointing at the first rep, and the countdown recipe below starts there. With
            // no zones it stays null and goes into the countdown action list as null.
            firstRepTransition = repTransition;
        }

        ParamBase toCountdown = createStateChangeAction(countdown);

        Recipe beforeStartingRecipe = createRecipe(restStep, Arrays.asList(beforeStartingVoices));
        // The same startRecipe serves both start and finished, so starting again from finished
        // re-enters countdown with the same markers.
        Recipe startRecipe = createRecipe(heartRateStep, Arrays.asList(stopMusic, finishMarker, stopMarker, startingVoices, toCountdown));
        Recipe countdownRecipe = createRecipe(intervalStep, Arrays.asList(startMarker, runningVoices, targetRange, playMusic, firstRepTransition));

        Recipe finishedStatusRecipe = createRecipe(restStep, Arrays.asList(finishedStatusVoices));

        createRecipe(start, Arrays.asList(beforeStartingRecipe, startRecipe));
        createRecipe(countdown, Arrays.asList(countdownRecipe));
        createRecipe(finished, Arrays.asList(finishedStatusRecipe, startRecipe));
        createRecipe(stopping, Arrays.asList(stoppedRecipe));
        return states;
    }

    /**
     * The six states are listed start, countdown, paused, running, finished, stopping.
     * heartRateStep moves start to countdown, and intervalStep moves countdown to running.
     * timeStep and calorieStep switch between running and paused. distanceStep or the goal leads
     * to stopping, intervalStep moves stopping to finished, and finished reuses startRecipe to go
     * back to countdown.
     */
    public List<State> convertContinuousPlan(PaceWorkout plan) {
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

        ParamBase toCountdown = createStateChangeAction(countdown);
        ParamBase toRunning = createStateChangeAction(running);
        ParamBase toPaused = createStateChangeAction(paused);
        ParamBase toFinished = createStateChangeAction(finished);
        ParamBase toStopping = createStateChangeAction(stopping);

        ParamBase canceledVoices = createSpeechAction(plan.getVoicesWhenCanceled());
        ParamBase completedVoices = createSpeechAction(plan.getVoicesWhenCompleted());
        ParamBase beforeStartingVoices = createSpeechAction(plan.getVoicesBeforeStarting());
        ParamBase pausedStatusVoices = createSpeechAction(plan.getLapVoices());
        ParamBase statusVoices = createSpeechAction(plan.getStatusVoices());
        ParamBase alertVoices = createSpeechAction(plan.getIntervalVoices());
        ParamBase startingVoices = createSpeechAction(plan.getVoicesWhenStarting());
        ParamBase finishedStatusVoices = createSpeechAction(plan.getProgressVoices());
        ParamBase runningVoices = createSpeechAction(plan.getActivityVoices());
        ParamBase targetRange = createSetTempoAction(plan.getStartOffset());
        ParamBase playMusic = createPlayMusicAction();
        ParamBase stopMusic = createStopMusicAction();

        // This is null when the target type is null or outside the four cases of
        // createTargetByType; the null is passed on as completedRecipe's trigger.
        Trigger goalTrigger = createTargetByType(
                plan.getPaceTarget().getTargetType(),
                plan.getPaceTarget().getTargetValue(),
                false);

        Trigger alertTrigger = createTargetRange(
                plan.getDistanceTarget().getTargetType(),
                plan.getDistanceTarget().getValue(),
                false);

        Recipe beforeStartingRecipe = createRecipe(restStep, Arrays.asList(beforeStartingVoices));
        Recipe startRecipe = createRecipe(heartRateStep, Arrays.asList(stopMusic, finishMarker, stopMarker, startingVoices, toCountdown));
        Recipe countdownRecipe = createRecipe(intervalStep, Arrays.asList(startMarker, runningVoices, targetRange, playMusic, toRunning));
        Recipe alertRecipe = createRecipe(alertTrigger, Arrays.asList(alertVoices));
        Recipe statusRecipe = createRecipe(restStep, Arrays.asList(statusVoices));
        Recipe pauseRecipe = createRecipe(timeStep, Arrays.asList(lapMarker, pausedFilter, toPaused));

        Recipe pausedStatusRecipe = createRecipe(restStep, Arrays.asList(pausedStatusVoices));
        Recipe resumeRecipe = createRecipe(calorieStep, Arrays.asList(splitMarker, resumedFilter, toRunning));
        // The same stopRecipe goes into both paused and running, so a stop works from either
        // state.
        Recipe stopRecipe = createRecipe(distanceStep, Arrays.asList(canceledVoices, stopMusic, endMarker, pauseMarker, toStopping));
        Recipe completedRecipe = createRecipe(goalTrigger, Arrays.asList(completedVoices, stopMusic, endMarker, pauseMarker, toStopping));
        Recipe stoppedRecipe = createRecipe(intervalStep, Arrays.asList(goalMarker, resumeMarker, toFinished));
        Recipe finishedStatusRecipe = createRecipe(restStep, Arrays.asList(finishedStatusVoices));

        createRecipe(start, Arrays.asList(beforeStartingRecipe, startRecipe));
        createRecipe(countdown, Arrays.asList(countdownRecipe));
        createRecipe(paused, Arrays.asList(pausedStatusRecipe, resumeRecipe, stopRecipe));
        createRecipe(finished, Arrays.asList(finishedStatusRecipe, startRecipe));
        createRecipe(stopping, Arrays.asList(stoppedRecipe));

        List<Recipe> triggers = new ArrayList<>();
        // The pace steps get toRunning as their transition and are placed after completedRecipe in
        // running's list.
        List<Recipe> zoneRecipes = buildPaceSteps(true, plan.getSegment().getLowerBound(), plan.getSegment().getUpperBound(), states, toRunning);
        triggers.add(completedRecipe);
        triggers.addAll(zoneRecipes);
        triggers.add(alertRecipe);
        triggers.add(stopRecipe);
        triggers.add(pauseRecipe);
        triggers.add(statusRecipe);

        createRecipe(running, triggers);

        return states;
    }

    /**
     * This is the middle-segment machine, with four states and no finished or stopping. A stop, or
     * reaching the goal, ends with resumeMarker and a change to the given workout. It matches
     * convertContinuousPlanLaps except that its startRecipe leaves out finishMarker and
     * stopMarker.
     */
    public List<State> convertContinuousPlanTo(PaceWorkout plan, Workout workout) {
        State start = createRootState();
        State countdown = createRootState();
        State running = createRootState();
        State paused = createRootState();
        List<State> states = new ArrayList<>();
        states.add(start);
        states.add(countdown);
        states.add(paused);
        states.add(running);

        ParamBase toCountdown = createStateChangeAction(countdown);
        ParamBase toRunning = createStateChangeAction(running);
        ParamBase toPaused = createStateChangeAction(paused);
        ParamBase workoutParam = createWorkoutChangeAction(workout);

        ParamBase canceledVoices = createSpeechAction(plan.getVoicesWhenCanceled());
        ParamBase completedVoices = createSpeechAction(plan.getVoicesWhenCompleted());
        ParamBase beforeStartingVoices = createSpeechAction(plan.getVoicesBeforeStarting());
        ParamBase pausedStatusVoices = createSpeechAction(plan.getLapVoices());
        ParamBase statusVoices = createSpeechAction(plan.getStatusVoices());
        ParamBase alertVoices = createSpeechAction(plan.getIntervalVoices());
        ParamBase startingVoices = createSpeechAction(plan.getVoicesWhenStarting());
        ParamBase runningVoices = createSpeechAction(plan.getActivityVoices());
        ParamBase targetRange = createSetTempoAction(plan.getStartOffset());
        ParamBase playMusic = createPlayMusicAction();
        ParamBase stopMusic = createStopMusicAction();

        Trigger goalTrigger = createTargetByType(
                plan.getPaceTarget().getTargetType(),
                plan.getPaceTarget().getTargetValue(),
                false);

        Trigger alertTrigger = createTargetRange(
                plan.getDistanceTarget().getTargetType(),
                plan.getDistanceTarget().getValue(),
                false);

        Recipe beforeStartingRecipe = createRecipe(restStep, Arrays.asList(beforeStartingVoices));
        Recipe startRecipe = createRecipe(heartRateStep, Arrays.asList(stopMusic, startingVoices, toCountdown));
        Recipe countdownRecipe = createRecipe(intervalStep, Arrays.asList(startMarker, runningVoices, targetRange, playMusic, toRunning));
        Recipe alertRecipe = createRecipe(alertTrigger, Arrays.asList(alertVoices));
        Recipe statusRecipe = createRecipe(restStep, Arrays.asList(statusVoices));
        Recipe pauseRecipe = createRecipe(timeStep, Arrays.asList(lapMarker, pausedFilter, toPaused));

        Recipe pausedStatusRecipe = createRecipe(restStep, Arrays.asList(pausedStatusVoices));
        Recipe resumeRecipe = createRecipe(calorieStep, Arrays.asList(splitMarker, resumedFilter, toRunning));
        // Both ways out of this workout apply resumeMarker where the single-workout machine
        // applies pauseMarker, then switch workouts instead of entering a stopping state.
        Recipe stopRecipe = createRecipe(distanceStep, Arrays.asList(canceledVoices, stopMusic, endMarker, resumeMarker, workoutParam));
        Recipe completedRecipe = createRecipe(goalTrigger, Arrays.asList(completedVoices, stopMusic, endMarker, resumeMarker, workoutParam));

        createRecipe(start, Arrays.asList(beforeStartingRecipe, startRecipe));
        createRecipe(countdown, Arrays.asList(countdownRecipe));

        createRecipe(paused, Arrays.asList(pausedStatusRecipe, resumeRecipe, stopRecipe));

        List<Recipe> triggers = new ArrayList<>();
        List<Recipe> zoneRecipes = buildPaceSteps(true, plan.getSegment().getLowerBound(), plan.getSegment().getUpperBound(), states, toRunning);
        triggers.add(completedRecipe);
        triggers.addAll(zoneRecipes);
        triggers.add(alertRecipe);
        triggers.add(stopRecipe);
        triggers.add(pauseRecipe);
        triggers.add(statusRecipe);

        createRecipe(running, triggers);

        return states;
    }

    /**
     * This is the closing-segment machine, built like convertContinuousPlan except for two
     * recipes. Its start recipe leaves out finishMarker and stopMarker. Its finished state starts
     * again through restartRecipe, which speaks voicesBefore and switches to the given workout
     * instead of reusing startRecipe.
     */
    public List<State> convertContinuousPlanWithEvents(PaceWorkout plan, Workout workout, List<String> voicesBefore) {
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

        ParamBase toCountdown = createStateChangeAction(countdown);
        ParamBase toRunning = createStateChangeAction(running);
        ParamBase toPaused = createStateChangeAction(paused);
        ParamBase toFinished = createStateChangeAction(finished);
        // workout must already hold at least two states. For state lists built by the converters
        // here, index 1 is countdown, so a restart enters the given workout at its countdown and
        // skips its start state.
        ParamBase workoutParam = createWorkoutChangeActionFor(workout, workout.getStates()[1].getId());
        ParamBase toStopping = createStateChangeAction(stopping);
        ParamBase canceledVoices = createSpeechAction(plan.getVoicesWhenCanceled());
        ParamBase completedVoices = createSpeechAction(plan.getVoicesWhenCompleted());
        ParamBase beforeStartingVoices = createSpeechAction(plan.getVoicesBeforeStarting());
        ParamBase pausedStatusVoices = createSpeechAction(plan.getLapVoices());
        ParamBase statusVoices = createSpeechAction(plan.getStatusVoices());
        ParamBase alertVoices = createSpeechAction(plan.getIntervalVoices());
        ParamBase startingVoices = createSpeechAction(plan.getVoicesWhenStarting());
        ParamBase finishedStatusVoices = createSpeechAction(plan.getProgressVoices());
        ParamBase voicesBeforeStart = createSpeechAction(voicesBefore);
        ParamBase runningVoices = createSpeechAction(plan.getActivityVoices());
        ParamBase targetRange = createSetTempoAction(plan.getStartOffset());
        ParamBase playMusic = createPlayMusicAction();
        ParamBase stopMusic = createStopMusicAction();

        Trigger goalTrigger = createTargetByType(
                plan.getPaceTarget().getTargetType(),
                plan.getPaceTarget().getTargetValue(),
                false);

        Trigger alertTrigger = createTargetRange(
                plan.getDistanceTarget().getTargetType(),
                plan.getDistanceTarget().getValue(),
                false);

        Recipe beforeStartingRecipe = createRecipe(restStep, Arrays.asList(beforeStartingVoices));
        // finishMarker and stopMarker are left out here; restartRecipe runs them instead when the
        // chain starts again from finished.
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

        createRecipe(start, Arrays.asList(beforeStartingRecipe, startRecipe));
        createRecipe(countdown, Arrays.asList(countdownRecipe));
        createRecipe(paused, Arrays.asList(pausedStatusRecipe, resumeRecipe, stopRecipe));
        // Unlike convertContinuousPlan, finished does not return to this workout's own countdown.
        createRecipe(finished, Arrays.asList(finishedStatusRecipe, restartRecipe));
        createRecipe(stopping, Arrays.asList(stoppedRecipe));

        List<Recipe> triggers = new ArrayList<>();
        List<Recipe> zoneRecipes = buildPaceSteps(true, plan.getSegment().getLowerBound(), plan.getSegment().getUpperBound(), states, toRunning);
        triggers.add(completedRecipe);
        triggers.addAll(zoneRecipes);
        triggers.add(alertRecipe);
        triggers.add(stopRecipe);
        triggers.add(pauseRecipe);
        triggers.add(statusRecipe);

        createRecipe(running, triggers);

        return states;
    }

    /**
     * Builds one WorkoutPlan per input plan, with its id taken from the plan title. A null from
     * convertPlan stops the loop and makes the whole result null, dropping plans built so far;
     * convertSession then returns null.
     */
    public List<WorkoutPlan> convertPlans(WorkoutType type, List<jp.co.draratro.smarttrainer.btrainer.running.workout.plan.WorkoutPlan> plans, DistanceUnit unit) {
        List<WorkoutPlan> workoutPlans = new ArrayList<>();
        for (jp.co.draratro.smarttrainer.btrainer.running.workout.plan.WorkoutPlan plan : plans) {
            // The node is created before the null check and simply dropped when convertPlan fails.
            WorkoutPlan workoutPlan = (WorkoutPlan) createNode("WorkoutPlan", null);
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

    /**
     * Returns null for a null plan or a null or empty element list. A WorkoutType not listed in
     * the switch yields an empty, non-null list, and a null planType throws NullPointerException
     * from the switch.
     */
    public List<Workout> convertPlan(WorkoutType planType, jp.co.draratro.smarttrainer.btrainer.running.workout.plan.WorkoutPlan plan, DistanceUnit unit) {
        List<Workout> workouts = new ArrayList<>();

        if (plan == null || plan.getElements() == null || plan.getElements().isEmpty()) {
            return null;
        }

        switch (planType) {
            case BUILD_UP:
            case INTERVAL:
                // Only the first element is used, and it must be an PlannedWorkout.
                workouts.add(convertIntervalWorkout((PlannedWorkout) plan.getElements().get(0), unit));
                break;
            // FAST_COMFORTABLE is the only type that converts every element, each into its own
            // chained workout.
            case FAST_COMFORTABLE:
                workouts = convertSegments(plan.getElements(), unit);
                break;
            case COMFORTABLE:
            case EVENT:
            case FAST:
            case JOGGING:
            case PACE:
            case RACE_PACE:
                // Only the first element is used, and it must be a PaceWorkout.
                workouts.add(convertContinuousWorkout((PaceWorkout) plan.getElements().get(0), unit));
                break;
        }

        return workouts;
    }

    /**
     * States are set through initWorkout here, whereas convertSegments uses initStates. The id
     * comes from the description, and the settings from the plan's pace target.
     */
    public Workout convertIntervalWorkout(PlannedWorkout intervalPlan, DistanceUnit unit) {
        Workout workout = (Workout) createNode("Workout", (String) null);
        initWorkout(workout, convertIntervalPlan(intervalPlan));
        workout.setId(intervalPlan.getDescription());
        workout.setSettings(buildSettings(intervalPlan.getPaceTarget(), unit).toParams());
        return workout;
    }

    /**
     * Yields one standalone six-state workout, with no hand-over to another workout.
     */
    public Workout convertContinuousWorkout(PaceWorkout plan, DistanceUnit unit) {
        Workout workout = (Workout) createNode("Workout", (String) null);
        initWorkout(workout, convertContinuousPlan(plan));
        workout.setId(plan.getDescription());
        workout.setSettings(buildSettings(plan.getPaceTarget(), unit).toParams());
        return workout;
    }

    /**
     * Only delegates to super.
     */
    @Override
    public WorkoutPackage createWorkoutPlanPackage(String id, List<WorkoutPlan> plans) {
        return super.createWorkoutPlanPackage(id, plans);
    }

    /**
     * Type, plans and unit all come from the session, and the package id is the session id.
     */
    public WorkoutPackage convertSession(jp.co.draratro.smarttrainer.btrainer.running.workout.plan.WorkoutPackage session) {
        List<WorkoutPlan> plans = convertPlans(session.getType(), session.getPlans(), session.getUnit());
        return (plans == null) ? null : super.createWorkoutPlanPackage(session.getId(), plans);
    }

    /**
     * Maps a goal type to an upper-bound trigger. It returns null for a null type or any constant
     * outside the four cases. TIME casts to int, truncating, so 90.9 becomes 90. Every caller here
     * passes over as false.
     */
    protected Trigger createTargetByType(WorkoutGoalType type, double value, boolean over) {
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
     * This is the first-segment machine. It matches convertContinuousPlanTo except that its
     * startRecipe also carries finishMarker and stopMarker, so those run when the chain starts
     * from this workout.
     */
    public List<State> convertContinuousPlanLaps(PaceWorkout plan, Workout workout) {
        State start = createRootState();
        State countdown = createRootState();
        State running = createRootState();
        State paused = createRootState();
        List<State> states = new ArrayList<>();
        states.add(start);
        states.add(countdown);
        states.add(paused);
        states.add(running);

        ParamBase toCountdown = createStateChangeAction(countdown);
        ParamBase toRunning = createStateChangeAction(running);
        ParamBase toPaused = createStateChangeAction(paused);
        ParamBase workoutParam = createWorkoutChangeAction(workout);

        ParamBase canceledVoices = createSpeechAction(plan.getVoicesWhenCanceled());
        ParamBase completedVoices = createSpeechAction(plan.getVoicesWhenCompleted());
        ParamBase beforeStartingVoices = createSpeechAction(plan.getVoicesBeforeStarting());
        ParamBase pausedStatusVoices = createSpeechAction(plan.getLapVoices());
        ParamBase statusVoices = createSpeechAction(plan.getStatusVoices());
        ParamBase alertVoices = createSpeechAction(plan.getIntervalVoices());
        ParamBase startingVoices = createSpeechAction(plan.getVoicesWhenStarting());
        ParamBase runningVoices = createSpeechAction(plan.getActivityVoices());
        ParamBase targetRange = createSetTempoAction(plan.getStartOffset());
        ParamBase playMusic = createPlayMusicAction();
        ParamBase stopMusic = createStopMusicAction();

        Trigger goalTrigger = createTargetByType(
                plan.getPaceTarget().getTargetType(),
                plan.getPaceTarget().getTargetValue(),
                false);

        Trigger alertTrigger = createTargetRange(
                plan.getDistanceTarget().getTargetType(),
                plan.getDistanceTarget().getValue(),
                false);

        Recipe beforeStartingRecipe = createRecipe(restStep, Arrays.asList(beforeStartingVoices));
        Recipe startRecipe = createRecipe(heartRateStep, Arrays.asList(stopMusic, finishMarker, stopMarker, startingVoices, toCountdown));
        Recipe countdownRecipe = createRecipe(intervalStep, Arrays.asList(startMarker, runningVoices, targetRange, playMusic, toRunning));
        Recipe alertRecipe = createRecipe(alertTrigger, Arrays.asList(alertVoices));
        Recipe statusRecipe = createRecipe(restStep, Arrays.asList(statusVoices));
        Recipe pauseRecipe = createRecipe(timeStep, Arrays.asList(lapMarker, pausedFilter, toPaused));

        Recipe pausedStatusRecipe = createRecipe(restStep, Arrays.asList(pausedStatusVoices));
        Recipe resumeRecipe = createRecipe(calorieStep, Arrays.asList(splitMarker, resumedFilter, toRunning));
        // A stop or reaching the goal applies resumeMarker and switches to the given workout,
        // which convertSegments sets to the following segment.
        Recipe stopRecipe = createRecipe(distanceStep, Arrays.asList(canceledVoices, stopMusic, endMarker, resumeMarker, workoutParam));
        Recipe completedRecipe = createRecipe(goalTrigger, Arrays.asList(completedVoices, stopMusic, endMarker, resumeMarker, workoutParam));

        createRecipe(start, Arrays.asList(beforeStartingRecipe, startRecipe));
        createRecipe(countdown, Arrays.asList(countdownRecipe));
        createRecipe(paused, Arrays.asList(pausedStatusRecipe, resumeRecipe, stopRecipe));

        List<Recipe> goalTriggers = new ArrayList<>();
        List<Recipe> zoneRecipes = buildPaceSteps(true, plan.getSegment().getLowerBound(), plan.getSegment().getUpperBound(), states, toRunning);
        goalTriggers.add(completedRecipe);
        goalTriggers.addAll(zoneRecipes);
        goalTriggers.add(alertRecipe);
        goalTriggers.add(stopRecipe);
        goalTriggers.add(pauseRecipe);
        goalTriggers.add(statusRecipe);

        createRecipe(running, goalTriggers);

        return states;
    }

    /**
     * Only delegates to super.
     */
    @Override
    public WorkoutPlan createWorkoutPlan(List<Workout> workouts) {
        return super.createWorkoutPlan(workouts);
    }

    /**
     * Works like createTargetByType but builds range triggers, passing value as both bounds. TIME
     * truncates both bounds to int, so 300.5 gives 300 and 300.
     */
    protected Trigger createTargetRange(WorkoutGoalType type, double value, boolean over) {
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
