/*
 * Builds a voice-guidance plan whose spoken metrics come from the user's custom workout.
 * setPlanParams turns the workout's speech metrics into an ordered list of speech codes, and most
 * text getters then read that shared list. Distance and time announcement triggers are added only
 * when the matching interval is enabled. The cancel, complete, finish and after-finish texts fall
 * back to time and distance when no metric was chosen. The lap, pause, info, extra-run and
 * extra-run-info getters add meterNames without a null check, so setPlanParams must run before any
 * of them.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.CustomWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Metric;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

public class CustomSpeechPlan extends GenericGuide {

    /**
     * Ordered speech codes for the chosen metrics; null until setPlanParams runs, then a new list
     * on every call.
     */
    private List<String> meterNames = null;

    @Override
    public void setPlanParams(Workout workout) {
        // The cast assumes the plan is only ever given a CustomWorkout; any other Workout throws
        // ClassCastException here.
        CustomWorkout customWorkout = (CustomWorkout)workout;
        // The list is rebuilt rather than cleared, so a second call does not keep metrics from the
        // first. Input order is kept and duplicates are not removed, so metrics [TIME, TIME,
        // DISTANCE] give three entries: TIME, TIME, DISTANCE_METER.
        meterNames = new ArrayList<String>();
        for (Metric metric: customWorkout.getSpeechMetrics()) {
            switch (metric) {
                case AVG_PACE:
                    meterNames.add(SpeechCode.AVG_PACE_METER.toString());
                    break;
                case AVG_SPEED:
                    meterNames.add(SpeechCode.AVG_SPEED_METER.toString());
                    break;
                case CALORIE:
                    meterNames.add(SpeechCode.CALORIE.toString());
                    break;
                case CURRENT_HEART_RATE:
                    meterNames.add(SpeechCode.CURRENT_HEART_RATE.toString());
                    break;
                case CURRENT_PACE:
                    meterNames.add(SpeechCode.CURRENT_PACE_METER.toString());
                    break;
                case CURRENT_SPEED:
                    meterNames.add(SpeechCode.CURRENT_SPEED_METER.toString());
                    break;
                case DISTANCE:
                    meterNames.add(SpeechCode.DISTANCE_METER.toString());
                    break;
                case ELEVATION:
                    meterNames.add(SpeechCode.ELEVATION.toString());
                    break;
                case STEPS:
                    meterNames.add(SpeechCode.STEPS.toString());
                    break;
                case TIME:
                    meterNames.add(SpeechCode.TIME.toString());
                    break;
                // Metrics with no speech code here are dropped, so the list can end up shorter
                // than the input or empty.
                default:
                    break;
            }
        }
        // meterNames is filled before the parent call, so it is ready by the time the parent's
        // setPlanParams returns.
        super.setPlanParams(workout);
    }

    @Override
    protected List<Trigger> getTargetItems() {
        // Reads back the workout stored by setPlanParams; the cast has the same CustomWorkout
        // requirement.
        CustomWorkout workout = (CustomWorkout)getPlanParams();
        List<Trigger> params = new ArrayList<Trigger>();
        // The same interval value goes in as both trigger arguments. With both intervals enabled
        // the list holds the distance trigger and then the time trigger; with neither it is empty.
        if (workout.isDistanceIntervalEnabled()) {
            params.add(createUpperDistanceRangeTrigger(workout.getDistanceInterval(), workout.getDistanceInterval(), false));
        }
        if (workout.isTimeIntervalEnabled()) {
            // The time interval is narrowed to int before it reaches the trigger helper.
            params.add(createUpperTimeRangeTrigger((int)workout.getTimeInterval(), (int)workout.getTimeInterval(), false));
        }
        return params;
    }

    @Override
    protected List<String> getIntroTexts() {
        // Arrays.asList gives a fixed-size list, so callers cannot add to the intro texts.
        return Arrays.asList(SpeechCode.FULL_CUSTOMIZE_SPEECH_OF_INFO_BEFORE_START.toString());
    }

    @Override
    protected List<String> getStartTexts() {
        return Arrays.asList(SpeechCode.FULL_CUSTOMIZE_SPEECH_OF_STARTING.toString());
    }

    @Override
    protected List<String> getLapTexts() {
        // A fresh copy is returned each time, so a caller that edits it leaves meterNames
        // unchanged.
        List<String> texts = new ArrayList<String>();
        texts.addAll(meterNames);
        return texts;
    }

    @Override
    protected List<String> getPauseTexts() {
        List<String> texts = new ArrayList<String>();
        texts.addAll(meterNames);
        return texts;        
    }

    @Override
    protected List<String> getCancelTexts() {
        List<String> texts = new ArrayList<String>();
        // The cancel phrase always comes first, followed by the metric readouts.
        texts.addAll(Arrays.asList(SpeechCode.FULL_CUSTOMIZE_SPEECH_OF_CANCEL.toString()));
        // Without configured metrics, announce time and distance
        if (meterNames != null && !meterNames.isEmpty()) {
            texts.addAll(meterNames);
        } else {
            texts.add(SpeechCode.TIME.toString());
            texts.add(SpeechCode.DISTANCE_METER.toString());
        }
        return texts;
    }

    @Override
    protected List<String> getCancelBaseTexts() {
        List<String> texts = new ArrayList<String>();
        // Same shape as the cancel texts: a heading phrase, then either the chosen metrics or time
        // and distance.
        texts.addAll(Arrays.asList(SpeechCode.FULL_CUSTOMIZE_SPEECH_OF_INFO_AFTER_CANCEL.toString()));
        if (meterNames != null && !meterNames.isEmpty()) {
            texts.addAll(meterNames);
        } else {
            texts.add(SpeechCode.TIME.toString());
            texts.add(SpeechCode.DISTANCE_METER.toString());
        }
        return texts;
    }

    @Override
    protected List<String> getInfoBaseTexts() {
        List<String> texts = new ArrayList<String>();
        // No fallback here: an empty metric list gives an empty info list.
        texts.addAll(meterNames);        
        return texts;
    }

    @Override
    protected List<String> getCompleteTexts() {
        List<String> texts = new ArrayList<String>();
        texts.addAll(Arrays.asList(SpeechCode.FULL_CUSTOMIZE_SPEECH_OF_COMPLETE.toString()));
        if (meterNames != null && !meterNames.isEmpty()) {
            texts.addAll(meterNames);
        } else {
            texts.add(SpeechCode.TIME.toString());
            texts.add(SpeechCode.DISTANCE_METER.toString());
        }
        return texts;
    }

    @Override
    protected List<String> getFinishTexts() {
        List<String> texts = new ArrayList<String>();
        // For example, with no metrics chosen this returns the finish phrase, TIME,
        // DISTANCE_METER.
        texts.addAll(Arrays.asList(SpeechCode.FULL_CUSTOMIZE_SPEECH_OF_FINISH.toString()));
        if (meterNames != null && !meterNames.isEmpty()) {
            texts.addAll(meterNames);
        } else {
            texts.add(SpeechCode.TIME.toString());
            texts.add(SpeechCode.DISTANCE_METER.toString());
        }
        return texts;
    }

    @Override
    protected List<String> getExtraRunTexts() {
        List<String> texts = new ArrayList<String>();
        texts.addAll(meterNames);
        return texts;
    }

    @Override
    protected List<String> getExtraRunInfoTexts() {
        List<String> texts = new ArrayList<String>();
        texts.addAll(meterNames);
        return texts;
    }

    @Override
    protected List<String> getFinishInfoBaseTexts() {
        List<String> texts = new ArrayList<String>();
        // The after-finish heading leads, then the same metric-or-fallback choice as in the other
        // summary texts.
        texts.addAll(Arrays.asList(SpeechCode.FULL_CUSTOMIZE_SPEECH_OF_INFO_AFTER_FINISH.toString()));
        if (meterNames != null && !meterNames.isEmpty()) {
            texts.addAll(meterNames);
        } else {
            texts.add(SpeechCode.TIME.toString());
            texts.add(SpeechCode.DISTANCE_METER.toString());
        }
        return texts;
    }

    @Override
    protected boolean isWarmupEnabled() {
        // Always true, whatever the workout's settings.
        return true;
    }
}
