/*
 * Defines the spoken cue keys for a fat-burn workout, whose cue set BoundedGuide builds from the
 * plan's heart-rate ratio bounds. Cues are triggered by calories, not by heart rate. Lap, pause,
 * info and extra-run cues read baseKeys, which carry current heart rate. The cancel, complete,
 * finish and after-finish summaries put a phase key before alternateKeys, which carry average
 * heart rate. isPlanEnabled is overridden to return false.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * 脂肪燃焼ワークアウトの読み上げ定義
 *
 */
public class FatBurnGuide extends BoundedGuide {

    /**
     * Shared readout for in-progress cues, spoken in this order: calorie, current heart rate,
     * elapsed time, distance.
     */
    private static final List<String> baseKeys = Arrays.asList(
            SpeechCode.CALORIE.toString(),
            SpeechCode.CURRENT_HEART_RATE.toString(),
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString());
    /**
     * Summary readout; it matches baseKeys except that average heart rate replaces current heart
     * rate in second place.
     */
    private static final List<String> alternateKeys = Arrays.asList(
            SpeechCode.CALORIE.toString(),
            SpeechCode.AVG_HEART_RATE.toString(),
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString());

    /**
     * Uses the same fixed calorie trigger values as CalorieGuide; the heart-rate bounds from the
     * plan do not enter this list.
     */
    @Override
    protected List<Trigger> getTargetItems() {
        return Arrays.asList(
                createUpperCalorieRangeTrigger(50d, 50d, false)
                );
    }
    /**
     * Intro and start return fixed-size single-key lists, unlike the copied ArrayLists of the
     * readout getters.
     */
    @Override
    protected List<String> getIntroTexts() {
        return Arrays.asList(SpeechCode.FAT_BURN_SPEECH_OF_INFO_BEFORE_START.toString());
    }

    @Override
    protected List<String> getStartTexts() {
        return Arrays.asList(SpeechCode.FAT_BURN_SPEECH_OF_STARTING.toString());
    }

    @Override
    protected List<String> getLapTexts() {
        // Copies into a new ArrayList so callers may modify the result without touching the static
        // list.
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
        keys.addAll(Arrays.asList(SpeechCode.FAT_BURN_SPEECH_OF_CANCEL.toString()));
        keys.addAll(alternateKeys);
        return keys;
    }

    @Override
    protected List<String> getCancelBaseTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(SpeechCode.FAT_BURN_SPEECH_OF_INFO_AFTER_CANCEL.toString()));
        keys.addAll(alternateKeys);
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
        // Complete cue order: FAT_BURN_SPEECH_OF_COMPLETE, then CALORIE, AVG_HEART_RATE, TIME,
        // DISTANCE_METER.
        keys.addAll(Arrays.asList(SpeechCode.FAT_BURN_SPEECH_OF_COMPLETE.toString()));
        keys.addAll(alternateKeys);
        return keys;
    }

    @Override
    protected List<String> getFinishTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(SpeechCode.FAT_BURN_SPEECH_OF_FINISH.toString()));
        keys.addAll(alternateKeys);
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
        keys.addAll(Arrays.asList(SpeechCode.FAT_BURN_SPEECH_OF_INFO_AFTER_FINISH.toString()));
        keys.addAll(alternateKeys);
        return keys;
    }

    @Override
    protected boolean isWarmupEnabled() {
        return true;
    }

    @Override
    protected boolean isPlanEnabled() {
        return false;
    }

}
