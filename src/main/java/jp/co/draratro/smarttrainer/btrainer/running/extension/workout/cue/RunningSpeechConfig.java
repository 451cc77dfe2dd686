/*
 * Supplies a segmentless guide with one target trigger and with the speech-code keys to speak at
 * each workout event. Every key is a SpeechCode name taken through toString(). Lists for cancel,
 * complete, finish and the after-cancel and after-finish info put their own code first, then the
 * four step, time, distance and calorie keys. Pause, lap, extra-run and info lists carry only
 * those four. Warmup is reported as enabled.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

public class RunningSpeechConfig extends SegmentlessGuide {

    /**
     * Step, time, distance and calorie keys, in that order, appended alone to the pause,
     * extra-run, info, lap and extra-run info lists. Arrays.asList makes it fixed-size, and it is
     * only ever copied from here.
     */
    private static final List<String> progressSpeechKeys = Arrays.asList(
            SpeechCode.STEPS.toString(),
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString(),
            SpeechCode.CALORIE.toString()
    );

    /**
     * Summary keys appended after the lead-in code in the cancel, cancel base, complete, finish
     * and finish info lists; it holds the same four codes as progressSpeechKeys.
     */
    private static final List<String> commonSpeechKeys = Arrays.asList(
            SpeechCode.STEPS.toString(),
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString(),
            SpeechCode.CALORIE.toString()
    );

    @Override
    protected List<Trigger> getTargetItems() {
        // A single trigger from the inherited step-range factory; the list is fixed-size, so
        // adding to it throws UnsupportedOperationException.
        return Arrays.asList(
                createUpperStepRangeTrigger(1000, 1000, false)
        );
    }

    @Override
    protected List<String> getIntroTexts() {
        return Arrays.asList(
                SpeechCode.STEP_SPEECH_OF_INFO_BEFORE_START.toString()
        );
    }

    @Override
    protected List<String> getStartTexts() {
        return Arrays.asList(
                SpeechCode.STEP_SPEECH_OF_STARTING.toString()
        );
    }

    @Override
    protected List<String> getPauseTexts() {
        // Each call builds a new list, so a caller may add to or remove from it without touching
        // the shared static list.
        List<String> keys = new ArrayList<>();

        // Progress
        keys.addAll(progressSpeechKeys);
        return keys;
    }

    @Override
    protected List<String> getExtraRunTexts() {
        List<String> keys = new ArrayList<>();

        // Progress
        keys.addAll(progressSpeechKeys);
        return keys;
    }

    @Override
    protected List<String> getCancelTexts() {
        // The cancel code goes first and the summary follows, giving five keys: cancel, steps,
        // time, distance, calorie.
        List<String> keys = new ArrayList<>();

        // Cancel
        keys.addAll(Arrays.asList(
                SpeechCode.STEP_SPEECH_OF_CANCEL.toString()
        ));

        // Summary
        keys.addAll(commonSpeechKeys);

        return keys;
    }

    @Override
    protected List<String> getCancelBaseTexts() {
        List<String> keys = new ArrayList<>();

        // Info, After Cancel
        keys.addAll(Arrays.asList(
                SpeechCode.STEP_SPEECH_OF_INFO_AFTER_CANCEL.toString()
        ));

        // Summary
        keys.addAll(commonSpeechKeys);

        return keys;
    }

    @Override
    protected List<String> getInfoBaseTexts() {
        List<String> keys = new ArrayList<>();

        // Progress
        keys.addAll(progressSpeechKeys);

        return keys;
    }

    @Override
    protected List<String> getCompleteTexts() {
        List<String> keys = new ArrayList<>();

        // Complete
        keys.addAll(Arrays.asList(
                SpeechCode.STEP_SPEECH_OF_COMPLETE.toString()
        ));

        // Summary
        keys.addAll(commonSpeechKeys);

        return keys;
    }

    @Override
    protected List<String> getFinishTexts() {
        List<String> keys = new ArrayList<>();

        // Finish
        keys.addAll(Arrays.asList(
                SpeechCode.STEP_SPEECH_OF_FINISH.toString()
        ));

        // Summary
        keys.addAll(commonSpeechKeys);

        return keys;
    }

    @Override
    protected List<String> getLapTexts() {
        List<String> keys = new ArrayList<>();

        // Progress
        keys.addAll(progressSpeechKeys);

        return keys;
    }

    @Override
    protected List<String> getExtraRunInfoTexts() {
        List<String> keys = new ArrayList<>();

        // Progress
        keys.addAll(progressSpeechKeys);

        return keys;
    }

    @Override
    protected List<String> getFinishInfoBaseTexts() {
        List<String> keys = new ArrayList<>();

        // After Finish
        keys.addAll(Arrays.asList(
                SpeechCode.STEP_SPEECH_OF_INFO_AFTER_FINISH.toString()
        ));

        // Summary
        keys.addAll(commonSpeechKeys);

        return keys;
    }

    @Override
    protected boolean isWarmupEnabled() {
        return true;
    }

}
