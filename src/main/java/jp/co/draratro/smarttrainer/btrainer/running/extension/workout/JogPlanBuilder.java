/*
 * Builds workout plans as state machines of triggers, recipes and actions, and supplies the
 * concrete trigger, action, workout and package objects that the base factory asks for by type
 * string. Field initializers build the shared speech actions, timer triggers and tempo-change
 * actions once per builder. buildPaceSteps and buildHeartRateSteps wire these into four states
 * each: a root that picks a branch by the current value, and three states that wait for speech to
 * finish and then run the step action. Each build method appends its states to the caller's list
 * and returns a timer recipe leading back to root, which the caller must place.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.AlwaysTrueCondition;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.AveragePaceMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.CadenceMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.CalorieMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.CountMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.CurrentSpeedMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.DistanceMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.EnergyMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.HeartRateMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.IntervalCountMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.MaxHeartRateMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.PaceMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.SpeedMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.SpeedPaceMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.StepCountMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.StepIntervalMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.TempoPitchMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric.TimeMetric;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.ContentsWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.WorkoutTypeExtension;
import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;
import jp.co.draratro.smarttrainer.platform.workout.state.Recipe;
import jp.co.draratro.smarttrainer.platform.workout.state.State;
import jp.co.draratro.smarttrainer.platform.workout.state.Workout;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutFactory;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;
import jp.co.draratro.smarttrainer.platform.workout.condition.MetricCalculator;
import jp.co.draratro.smarttrainer.platform.workout.trigger.CountTrigger;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;
import jp.co.draratro.smarttrainer.platform.workout.trigger.ValueTrigger;

public class JogPlanBuilder extends WorkoutFactory {
    private final static String TAG = JogPlanBuilder.class.getSimpleName();

    /**
     * Speech actions are built once per builder and reused by each call of the build methods; each
     * wraps a single speech code string, so createSpeechAction never returns null for these
     * fields.
     */
    private ParamBase paceInZone = createSpeechAction(Arrays.asList(SpeechCode.PACE_IN_TARGET_ZONE.toString()));
    private ParamBase slowerPace = createSpeechAction(Arrays.asList(SpeechCode.SLOWER_PACE_THAN_TARGET.toString()));
    private ParamBase fasterPace = createSpeechAction(Arrays.asList(SpeechCode.FASTER_PACE_THAN_TARGET.toString()));
    /**
     * Value and interval are equal, so it matches at each multiple. longUpperTime is used instead only
     * for long heart-rate plans.
     */
    private Trigger upperTime = createUpperTimeRangeTrigger(180000, 180000, false);
    /**
     * Same value-and-interval form as upperTime; buildHeartRateSteps chooses it when isLong is
     * true.
     */
    private Trigger longUpperTime = createUpperTimeRangeTrigger(214200, 214200, false);
    /**
     * A plain UpperTime count trigger with value 0, used in each root state to run the step
     * action.
     */
    private Trigger zeroUpperTime = createUpperTimeTrigger(0, false);

    /**
     * Heart-rate counterparts of the pace speech actions, used only by buildHeartRateSteps.
     */
    private ParamBase heartRateInZone = createSpeechAction(Arrays.asList(SpeechCode.HEART_RATE_IN_TARGET_ZONE.toString()));
    private ParamBase lowerHeartRate = createSpeechAction(Arrays.asList(SpeechCode.LOWER_HEART_RATE_THAN_TARGET.toString()));
    private ParamBase upperHeartRate = createSpeechAction(Arrays.asList(SpeechCode.UPPER_HEART_RATE_THAN_TARGET.toString()));
    /**
     * Tempo-change actions of +10 and -10; the pace and heart-rate machines apply them in opposite
     * directions.
     */
    private ParamBase upperStep = createChangeTempoActionBy(10);
    private ParamBase lowerStep = createChangeTempoActionBy(-10);
    /**
     * A single SpeechCompleted trigger, backed by AlwaysTrueCondition, shared by every fast, slow
     * and in-zone state.
     */
    private Trigger speechCompleted = createSpeechCompletedTrigger();

    /**
     * Single-value trigger: the type string decides the node class through createNode, and the
     * threshold is then set on that node.
     */
    private ValueTrigger createValueTrigger(String type, double value) {
        ValueTrigger node = createTriggerNode(type);
        node.setValue(value);
        return node;
    }

    /**
     * Range form: setRange receives a start value and an interval, as with upperTime, where both
     * are 180000.
     */
    private ValueTrigger createRangeTrigger(String type, double value, double interval) {
        ValueTrigger node = createTriggerNode(type);
        node.setRange(value, interval);
        return node;
    }

    /**
     * Integer counterparts of the two value builders above, used for time and step triggers.
     */
    private CountTrigger createCountTrigger(String type, int value) {
        CountTrigger node = createCountTriggerNode(type);
        node.setCount(value);
        return node;
    }

    private CountTrigger createCountRangeTrigger(String type, int value, int interval) {
        CountTrigger node = createCountTriggerNode(type);
        node.setRange(value, interval);
        return node;
    }

    /**
     * Zone nodes are cast to MetricCalculator rather than ValueTrigger, and they take min and max
     * as the two range arguments.
     */
    private Trigger createZoneTrigger(String type, double min, double max) {
        MetricCalculator node = (MetricCalculator)createNode("Trigger", type);
        node.setType(type);
        node.setRange(min, max);
        return node;
    }

    /**
     * The node that createNode returns for type must be a ValueTrigger, or the cast throws
     * ClassCastException; setType is then given the same type string.
     */
    private ValueTrigger createTriggerNode(String type) {
        ValueTrigger node = (ValueTrigger)createNode("Trigger", type);
        node.setType(type);
        return node;
    }

    private CountTrigger createCountTriggerNode(String type) {
        CountTrigger node = (CountTrigger)createNode("Trigger", type);
        node.setType(type);
        return node;
    }

    /**
     * Builds the pace machine: root holds the three pace branches plus a zero-time trigger that
     * runs stepAction, each branch speaks and moves to its own state, and each of those states
     * runs stepAction once the speech completes.
     */
    protected List<Recipe> buildPaceSteps(boolean noSlowOrFast, double pace_min, double pace_max, List<State> output, ParamBase stepAction) {
        State root = createRootState();
        State paceInZone = createRootState();
        State fastPace = createRootState();
        State slowPace = createRootState();

        /* 分岐を設定 */
        Trigger speedF = createUpperPaceTrigger(pace_max, false);
        // UpperPace at pace_max leads to the fast state and LowerPace at pace_min leads to the
        // slow state, because reverse selects the Lower name.
        Trigger speedS = createUpperPaceTrigger(pace_min, true);
        Trigger speedZ = createPaceZoneTrigger(pace_min, pace_max);
        /* 設定MLへの移動設定 */
        ParamBase moveToRoot = createStateChangeAction(root);
        // State-change actions are made on every call because they point at this call's own
        // states.
        ParamBase moveToZone = createStateChangeAction(paceInZone);
        ParamBase moveToFast = createStateChangeAction(fastPace);
        ParamBase moveToSlow = createStateChangeAction(slowPace);

        /* 読み上げ設定 */
        Recipe paceF = createRecipe(speedF, Arrays.asList(slowerPace, moveToFast));
        // In each list the speech comes before the move; the in-zone recipe uses the shared field,
        // not the local state of the same name.
        Recipe paceS = createRecipe(speedS, Arrays.asList(fasterPace, moveToSlow));
        Recipe paceZ = createRecipe(speedZ, Arrays.asList(this.paceInZone, moveToZone));

        /* ML自体の移動設定 */
        Recipe preTimer = createRecipe(upperTime, Arrays.asList(moveToRoot));
        // Root's list runs in-zone, slow, fast, then the zero timer; the result of this call is
        // not kept, and the same holds for the three state recipes below.
        createRecipe(root, Arrays.asList(paceZ, paceS, paceF, createRecipe(zeroUpperTime, Arrays.asList(stepAction))));

        Recipe fastN;
        Recipe slowN;
        Recipe splitN;

        // With noSlowOrFast true, the fast state raises tempo by 10 and the slow state lowers it
        // by 10 before stepAction; otherwise all three states only run stepAction.
        if(noSlowOrFast) {
            fastN = createRecipe(speechCompleted, Arrays.asList(upperStep, stepAction));
            slowN = createRecipe(speechCompleted, Arrays.asList(lowerStep, stepAction));
            splitN = createRecipe(speechCompleted, Arrays.asList(stepAction));
        } else {
            fastN = createRecipe(speechCompleted, Arrays.asList(stepAction));
            slowN = createRecipe(speechCompleted, Arrays.asList(stepAction));
            splitN = createRecipe(speechCompleted, Arrays.asList(stepAction));
        }

        createRecipe(fastPace, Arrays.asList(fastN));
        createRecipe(slowPace, Arrays.asList(slowN));
        createRecipe(paceInZone, Arrays.asList(splitN));

        // The states go into output in the order root, fast, slow, in-zone.
        output.add(root);
        output.add(fastPace);
        output.add(slowPace);
        output.add(paceInZone);
        // The returned list holds only preTimer, so the caller has to attach it for the machine to
        // return to root at every multiple of 180000.
        return Arrays.asList(preTimer);
    }

    /**
     * Same shape as buildPaceSteps, with two differences: isLong picks the 214200 timer instead of
     * 180000, and with noSlowOrFast the fast state lowers tempo while the slow state raises it.
     */
    protected List<Recipe> buildHeartRateSteps(boolean noSlowOrFast, boolean isLong, double heartRate_min, double heartRate_max, List<State> output, ParamBase stepAction) {
        State root = createRootState();
        State heartRateInZone = createRootState();
        State fastHeartRate = createRootState();
        State slowHeartRate = createRootState();

        /* 分岐を設定 */
        Trigger heartRateF = createUpperHeartRateTrigger(heartRate_max, false);
        // UpperHeartRate at heartRate_max leads to the fast state and LowerHeartRate at
        // heartRate_min leads to the slow state.
        Trigger heartRateS = createUpperHeartRateTrigger(heartRate_min, true);
        Trigger heartRateZ = createHeartRateZoneTrigger(heartRate_min, heartRate_max);
        /* 設定MLへの移動設定 */
        ParamBase moveToRoot = createStateChangeAction(root);
        ParamBase moveToZone = createStateChangeAction(heartRateInZone);
        ParamBase moveToFast = createStateChangeAction(fastHeartRate);
        ParamBase moveToSlow = createStateChangeAction(slowHeartRate);

        /* ML自体の移動設定 */
        Recipe preTimer = createRecipe(isLong ? longUpperTime : upperTime, Arrays.asList(moveToRoot));
        // Here the zero-time recipe is built before the branches but still placed last in root's
        // list.
        Recipe pre = createRecipe(zeroUpperTime, Arrays.asList(stepAction));

        /* 読み上げ設定 */
        Recipe paceF = createRecipe(heartRateF, Arrays.asList(upperHeartRate, moveToFast));
        Recipe paceS = createRecipe(heartRateS, Arrays.asList(lowerHeartRate, moveToSlow));
        Recipe paceZ = createRecipe(heartRateZ, Arrays.asList(this.heartRateInZone, moveToZone));
        createRecipe(root, Arrays.asList(paceZ, paceS, paceF, pre));

        Recipe fastN;
        Recipe slowN;
        Recipe splitN;
        if(noSlowOrFast) {
            fastN = createRecipe(speechCompleted, Arrays.asList(lowerStep, stepAction));
            slowN = createRecipe(speechCompleted, Arrays.asList(upperStep, stepAction));
            splitN = createRecipe(speechCompleted, Arrays.asList(stepAction));
        } else {
            fastN = createRecipe(speechCompleted, Arrays.asList(stepAction));
            slowN = createRecipe(speechCompleted, Arrays.asList(stepAction));
            splitN = createRecipe(speechCompleted, Arrays.asList(stepAction));
        }

        createRecipe(fastHeartRate, Arrays.asList(fastN));
        createRecipe(slowHeartRate, Arrays.asList(slowN));
        createRecipe(heartRateInZone, Arrays.asList(splitN));

        // Output order matches buildPaceSteps: root, fast, slow, in-zone.
        output.add(root);
        output.add(fastHeartRate);
        output.add(slowHeartRate);
        output.add(heartRateInZone);
        return Arrays.asList(preTimer);
    }

    /**
     * The node that createNode returns for SetTempo must be a WorkoutTypeExtension or the cast
     * fails; buildAction creates that class for SetTempo.
     */
    @Override
    protected ParamBase createSetTempoAction(int value) {
        WorkoutTypeExtension node = (WorkoutTypeExtension)createNode("Action", "SetTempo");
        node.setType("SetTempo");
        node.setTempo(value);
        return node;
    }

    /**
     * Returns null for a null or empty list, so a caller putting the result into an action list
     * must pass at least one speech code.
     */
    protected ParamBase createSpeechAction(List<String> contents) {
        ParamBase node = null;
        if(contents != null && contents.size() != 0) {
            SpeechWorkout speech = (SpeechWorkout)createNode("Action", "Speech");
            speech.addContents(contents);
            speech.setType("Speech");
            node = speech;
        }

        return node;
    }

    /**
     * The build methods use this trigger to run the step action after speech in the fast, slow and
     * in-zone states.
     */
    protected Trigger createSpeechCompletedTrigger() {
        AlwaysTrueCondition result = (AlwaysTrueCondition)createNode("Trigger", "SpeechCompleted");
        result.setType("SpeechCompleted");
        return result;
    }

    protected Trigger createHeartRateZoneTrigger(double heartRate_min, double heartRate_max) {
        return createZoneTrigger("HeartRateZone", heartRate_min, heartRate_max);
    }

    /**
     * Each Upper* helper picks the Lower* type name when reverse is true; for example,
     * createUpperCalorieTrigger(300, true) builds a LowerCalorie value trigger at 300.
     */
    protected Trigger createUpperCalorieRangeTrigger(double value, double interval, boolean reverse) {
        return createRangeTrigger(reverse ? "LowerCalorie" : "UpperCalorie", value, interval);
    }

    protected Trigger createUpperCalorieTrigger(double value, boolean reverse) {
        return createValueTrigger(reverse ? "LowerCalorie" : "UpperCalorie", value);
    }

    protected Trigger createUpperTimeRangeTrigger(int value, int interval, boolean reverse) {
        return createCountRangeTrigger(reverse ? "LowerTime" : "UpperTime", value, interval);
    }

    protected Trigger createUpperTimeTrigger(int value, boolean reverse) {
        return createCountTrigger(reverse ? "LowerTime" : "UpperTime", value);
    }

    /**
     * Maps each trigger type string to a new metric instance, so nodes are never shared, and an
     * unknown type returns null. Because helpers later cast these nodes, a new name must map to a
     * class that fits the cast of the helper that builds it.
     */
    @Override
    protected Trigger createTriggerType(String type) {
        Trigger node = null;
        if(type.equals("UpperCalorie")) {
            node = new CalorieMetric();
        } else if(type.equals("LowerCalorie")) {
            // LowerCalorie reuses CalorieMetric with isLowerThan overridden to return true.
            node = new CalorieMetric() {
                @Override
                protected boolean isLowerThan() {
                    return true;
                }
            };
        } else if(type.equals("UpperDistance")) {
            node = new DistanceMetric();
        } else if(type.equals("HeartRateZone")) {
            node = new SpeedMetric();
        } else if(type.equals("PaceZone")) {
            node = new SpeedPaceMetric();
        } else if(type.equals("IsTempoLowerThanPitch") || type.equals("IsTempoUpperThanPitch")) {
            node = new TempoPitchMetric();
        } else if(type.equals("LowerHeartRate")) {
            node = new HeartRateMetric();
        } else if(type.equals("LowerPace")) {
            node = new PaceMetric();
        } else if(type.equals("LowerPitch")) {
            node = new AveragePaceMetric();
        } else if(type.equals("PitchZone")) {
            node = new MaxHeartRateMetric();
        } else if(type.equals("LowerDistance")) {
            node = new CadenceMetric();
        } else if(type.equals("LowerTime")) {
            node = new CountMetric();
        } else if(type.equals("LowerStep")) {
            node = new StepCountMetric();
        } else if(type.equals("UpperTime")) {
            node = new StepIntervalMetric();
        } else if(type.equals("UpperHeartRate")) {
            node = new TimeMetric();
        } else if(type.equals("UpperPace")) {
            node = new EnergyMetric();
        } else if(type.equals("UpperPitch")) {
            node = new CurrentSpeedMetric();
        } else if(type.equals("SpeechCompleted")) {
            node = new AlwaysTrueCondition();
        } else if(type.equals("UpperStep")) {
            node = new IntervalCountMetric();
        }

        return node;
    }

    /**
     * Only Speech, ResumeSpeech and SetTempo produce an action; any other type returns null.
     */
    @Override
    protected ParamBase buildAction(String type) {
        ParamBase node = null;
        if(type.equals("Speech")) {
            node = new SpeechWorkout();
        } else if(type.equals("ResumeSpeech")) {
            node = new ContentsWorkout();
        } else if(type.equals("SetTempo")) {
            node = new WorkoutTypeExtension();
        }

        return node;
    }

    /**
     * PaceZone maps to SpeedPaceMetric in createTriggerType, and createZoneTrigger casts that node
     * to MetricCalculator.
     */
    protected Trigger createPaceZoneTrigger(double pace_min, double pace_max) {
        return createZoneTrigger("PaceZone", pace_min, pace_max);
    }

    protected Trigger createUpperDistanceRangeTrigger(double value, double interval, boolean reverse) {
        return createRangeTrigger(reverse ? "LowerDistance" : "UpperDistance", value, interval);
    }

    protected Trigger createUpperDistanceTrigger(double value, boolean reverse) {
        return createValueTrigger(reverse ? "LowerDistance" : "UpperDistance", value);
    }

    /**
     * The step helpers use count triggers with int values, like the time helpers.
     */
    protected Trigger createUpperStepRangeTrigger(int value, int interval, boolean reverse) {
        return createCountRangeTrigger(reverse ? "LowerStep" : "UpperStep", value, interval);
    }

    protected Trigger createUpperStepTrigger(int value, boolean reverse) {
        return createCountTrigger(reverse ? "LowerStep" : "UpperStep", value);
    }

    @Override
    protected WorkoutPackage buildWorkoutPlanPackage(String packageId) {
        // The packageId argument is not read. Each call returns a new JogWorkoutPlanFactory.
        return new JogWorkoutPlanFactory();
    }


    protected Trigger createUpperHeartRateRangeTrigger(double value, double interval, boolean reverse) {
        return createRangeTrigger(reverse ? "LowerHeartRate" : "UpperHeartRate", value, interval);
    }

    protected Trigger createUpperPaceTrigger(double value, boolean reverse) {
        return createValueTrigger(reverse ? "LowerPace" : "UpperPace", value);
    }

    @Override
    protected Workout buildWorkout(String type) {
        // The type argument is not read. Each call returns a new JogDistanceDataAppender.
        return new JogDistanceDataAppender();
    }

    protected Trigger createUpperHeartRateTrigger(double value, boolean reverse) {
        return createValueTrigger(reverse ? "LowerHeartRate" : "UpperHeartRate", value);
    }
}
