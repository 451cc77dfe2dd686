/*
 * Defines a fixed voice-guidance plan that speaks heart rate, current pace, steps, time and
 * distance. The announcement points and the metric list are constant and do not depend on any
 * workout settings. A single time trigger drives the periodic announcements. Each phase getter
 * puts an optional heading phrase before a copy of the shared metric list. The plan flag is
 * switched off and warm-up is switched on.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

public class HealthSpeechPlan extends BoundedGuide {
    /**
     * Shared by every instance and every getter, in this speaking order. Arrays.asList makes the
     * list fixed-size, so the getters copy it before returning.
     */
    private static final List<String> defaultMeterNames = Arrays.asList(SpeechCode.CURRENT_HEART_RATE.toString(),
            SpeechCode.CURRENT_PACE_METER.toString(), SpeechCode.STEPS.toString(),
            SpeechCode.TIME.toString(), SpeechCode.DISTANCE_METER.toString());

    /**
     * Both trigger arguments are 5 * 60 * 1000 = 300,000.
     */
    @Override
    protected List<Trigger> getTargetItems() {
        // Time trigger every five minutes
        return Arrays.asList(
                createUpperTimeRangeTrigger(5 * 60 * 1000, 5 * 60 * 1000, false)
        );
    }

    @Override
    protected List<String> getIntroTexts() {
        return Arrays.asList(SpeechCode.HEALTH_SPEECH_OF_INFO_BEFORE_START.toString());
    }

    @Override
    protected List<String> getStartTexts() {
        return Arrays.asList(SpeechCode.HEALTH_SPEECH_OF_STARTING.toString());
    }

    @Override
    protected List<String> getLapTexts() {
        List<String> texts = new ArrayList<>();
        // Copying into a new ArrayList gives callers a list they can change without touching the
        // shared static one.
        texts.addAll(defaultMeterNames);
        return texts;
    }

    @Override
    protected List<String> getPauseTexts() {
        List<String> texts = new ArrayList<>();
        texts.addAll(defaultMeterNames);
        return texts;
    }

    @Override
    protected List<String> getCancelTexts() {
        List<String> texts = new ArrayList<String>();
        // The heading phrase comes first, then all five meters, for six entries in total.
        texts.addAll(Arrays.asList(SpeechCode.HEALTH_SPEECH_OF_CANCEL.toString()));
        texts.addAll(defaultMeterNames);
        return texts;
    }

    @Override
    protected List<String> getCancelBaseTexts() {
        List<String> texts = new ArrayList<String>();
        texts.addAll(Arrays.asList(SpeechCode.HEALTH_SPEECH_OF_INFO_AFTER_CANCEL.toString()));
        texts.addAll(defaultMeterNames);
        return texts;
    }

    @Override
    protected List<String> getInfoBaseTexts() {
        List<String> texts = new ArrayList<String>();
        // No heading phrase here, only the five meters.
        texts.addAll(defaultMeterNames);
        return texts;
    }

    @Override
    protected List<String> getCompleteTexts() {
        List<String> texts = new ArrayList<String>();
        texts.addAll(Arrays.asList(SpeechCode.HEALTH_SPEECH_OF_COMPLETE.toString()));
        texts.addAll(defaultMeterNames);
        return texts;
    }

    @Override
    protected List<String> getFinishTexts() {
        List<String> texts = new ArrayList<String>();
        texts.addAll(Arrays.asList(SpeechCode.HEALTH_SPEECH_OF_FINISH.toString()));
        texts.addAll(defaultMeterNames);
        return texts;
    }

    @Override
    protected List<String> getExtraRunTexts() {
        List<String> texts = new ArrayList<String>();
        texts.addAll(defaultMeterNames);
        return texts;
    }

    @Override
    protected List<String> getExtraRunInfoTexts() {
        List<String> texts = new ArrayList<String>();
        texts.addAll(defaultMeterNames);
        return texts;
    }

    @Override
    protected List<String> getFinishInfoBaseTexts() {
        List<String> texts = new ArrayList<String>();
        texts.addAll(Arrays.asList(SpeechCode.HEALTH_SPEECH_OF_INFO_AFTER_FINISH.toString()));
        texts.addAll(defaultMeterNames);
        return texts;
    }

    @Override
    protected boolean isPlanEnabled() {
        // Always false, unlike CustomSpeechPlan, which leaves this to its parent.
        return false;
    }

    @Override
    protected boolean isWarmupEnabled() {
        // Always true, whatever the workout's settings.
        return true;
    }
}
