/*
 * Defines the spoken cue keys and the trigger for a calorie workout on top of SegmentlessGuide.
 * Every getter that reports figures appends the same baseKeys list, in the order calorie, elapsed
 * time, distance. Some getters first add a phase-specific lead key, so those announcements open
 * with the phase message and end with the shared readout. The single target trigger comes from
 * createUpperCalorieRangeTrigger, and warm-up is switched on.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * カロリーワークアウトの読み上げ定義
 *
 */
public class CalorieGuide extends SegmentlessGuide {

    /** 共通要素 : カロリー・経過時間・走行距離 */
    private static final List<String> baseKeys = Arrays.asList(
            SpeechCode.CALORIE.toString(),
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString());

    /**
     * Returns one fixed-size list holding a single calorie range trigger; nothing here reads the
     * plan, so changing the 50 values changes every CalorieGuide.
     */
    @Override
    protected List<Trigger> getTargetItems() {
        return Arrays.asList(
                createUpperCalorieRangeTrigger(50d, 50d, false)
                );
    }
    @Override
    protected List<String> getIntroTexts() {
        // Intro and start lists come straight from Arrays.asList, so they are fixed-size, unlike
        // the ArrayList copies the other getters return.
        return Arrays.asList(SpeechCode.CALORIE_SPEECH_OF_INFO_BEFORE_START.toString());
    }

    @Override
    protected List<String> getStartTexts() {
        return Arrays.asList(SpeechCode.CALORIE_SPEECH_OF_STARTING.toString());
    }

    @Override
    protected List<String> getLapTexts() {
        // Copies baseKeys into a fresh ArrayList so a caller that edits the result cannot alter
        // the shared static list.
        List<String> keys = new ArrayList<String>();
        keys.addAll(baseKeys);
        return keys;
    }

    @Override
    protected List<String> getPauseTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(baseKeys);
        return keys;
    }

    @Override
    protected List<String> getCancelTexts() {
        List<String> keys = new ArrayList<String>();
        // The lead key goes first and baseKeys follow, so a cancel reads CALORIE_SPEECH_OF_CANCEL,
        // CALORIE, TIME, DISTANCE_METER.
        keys.addAll(Arrays.asList(SpeechCode.CALORIE_SPEECH_OF_CANCEL.toString()));
        keys.addAll(baseKeys);
        return keys;
    }

    @Override
    protected List<String> getCancelBaseTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(SpeechCode.CALORIE_SPEECH_OF_INFO_AFTER_CANCEL.toString()));
        keys.addAll(baseKeys);
        return keys;
    }

    @Override
    protected List<String> getInfoBaseTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(baseKeys);
        return keys;
    }

    @Override
    protected List<String> getCompleteTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(SpeechCode.CALORIE_SPEECH_OF_COMPLETE.toString()));
        keys.addAll(baseKeys);
        return keys;
    }

    @Override
    protected List<String> getFinishTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(SpeechCode.CALORIE_SPEECH_OF_FINISH.toString()));
        keys.addAll(baseKeys);
        return keys;
    }

    @Override
    protected List<String> getExtraRunTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(baseKeys);
        return keys;
    }

    @Override
    protected List<String> getExtraRunInfoTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(baseKeys);
        return keys;
    }

    @Override
    protected List<String> getFinishInfoBaseTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(SpeechCode.CALORIE_SPEECH_OF_INFO_AFTER_FINISH.toString()));
        keys.addAll(baseKeys);
        return keys;
    }

    @Override
    protected boolean isWarmupEnabled() {
        return true;
    }

}
