/*
 * Defines the spoken cue keys and the trigger for a free run on top of BasicGuide, with the widest
 * readout of these guides: time, distance, pace, calorie and heart rate. In-progress cues (lap,
 * pause, info, extra run) use baseKeys, which carry current pace and current heart rate. Summaries
 * use alternateKeys, which carry the averages instead. Cancel, finish and after-finish summaries
 * start with a phase key; the complete cue is the only summary without one.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * フリーワークアウトの読み上げ定義
 *
 */
public class FreeGuide extends BasicGuide {

    /** 共通要素 : 経過時間・累計距離・現在ペース・カロリー・現在心拍 */
    private static final List<String> baseKeys = Arrays.asList(
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString(),
            SpeechCode.CURRENT_PACE_METER.toString(),
            SpeechCode.CALORIE.toString(),
            SpeechCode.CURRENT_HEART_RATE.toString());
    /** オルタネート要素 : 同上・平均ペース・平均心拍 */
    private static final List<String> alternateKeys = Arrays.asList(
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString(),
            SpeechCode.AVG_PACE_METER.toString(),
            SpeechCode.CALORIE.toString(),
            SpeechCode.AVG_HEART_RATE.toString());

    /**
     * One distance trigger with the same fixed 1000 values as DistanceGuide, not taken from any
     * plan.
     */
    @Override
    protected List<Trigger> getTargetItems() {
        return Arrays.asList(
                createUpperDistanceRangeTrigger(1000d, 1000d, false)
                );
    }
    @Override
    protected List<String> getIntroTexts() {
        // Fixed-size single-key lists from Arrays.asList, unlike the ArrayList copies that the
        // readout getters build.
        return Arrays.asList(SpeechCode.FREE_SPEECH_OF_INFO_BEFORE_START.toString());
    }

    @Override
    protected List<String> getStartTexts() {
        return Arrays.asList(SpeechCode.FREE_SPEECH_OF_STARTING.toString());
    }

    @Override
    protected List<String> getLapTexts() {
        // A new ArrayList per call keeps the static baseKeys untouched when a caller edits the
        // returned list.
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
        // Cancel order: FREE_SPEECH_OF_CANCEL, TIME, DISTANCE_METER, AVG_PACE_METER, CALORIE,
        // AVG_HEART_RATE.
        keys.addAll(Arrays.asList(SpeechCode.FREE_SPEECH_OF_CANCEL.toString()));
        keys.addAll(alternateKeys);
        return keys;
    }

    @Override
    protected List<String> getCancelBaseTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(SpeechCode.FREE_SPEECH_OF_INFO_AFTER_CANCEL.toString()));
        keys.addAll(alternateKeys);
        return keys;
    }

    @Override
    protected List<String> getInfoBaseTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(baseKeys);
        return keys;
    }

    /**
     * Compare getFinishTexts below, which adds FREE_SPEECH_OF_FINISH ahead of the same
     * alternateKeys.
     */
    @Override
    protected List<String> getCompleteTexts() {
        List<String> keys = new ArrayList<String>();
        // 完走では経過・平均系のデータのみを返す
        keys.addAll(alternateKeys);
        return keys;
    }

    @Override
    protected List<String> getFinishTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(SpeechCode.FREE_SPEECH_OF_FINISH.toString()));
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

    /**
     * After finish, info switches from baseKeys to alternateKeys, so current pace and heart rate
     * give way to averages.
     */
    @Override
    protected List<String> getFinishInfoBaseTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(SpeechCode.FREE_SPEECH_OF_INFO_AFTER_FINISH.toString()));
        keys.addAll(alternateKeys);
        return keys;
    }

    @Override
    protected boolean isWarmupEnabled() {
        return true;
    }

}
