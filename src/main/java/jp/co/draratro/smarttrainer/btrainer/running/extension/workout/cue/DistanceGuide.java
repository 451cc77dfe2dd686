/*
 * Defines the spoken cue keys and the trigger for a distance workout on top of SegmentlessGuide.
 * Two shared lists split the readouts. baseKeys ends with current pace and feeds the lap, pause,
 * info and extra-run cues. alternateKeys ends with average pace and feeds the cancel, complete,
 * finish and after-finish summaries. Each summary getter puts its phase key in front of the shared
 * list. The trigger comes from createUpperDistanceRangeTrigger, and warm-up is on.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * 距離ワークアウトの読み上げ定義
 *
 */
public class DistanceGuide extends SegmentlessGuide {

    /** 共通要素 : 経過時間・累計距離・現在ペース */
    private static final List<String> baseKeys = Arrays.asList(
            SpeechCode.DISTANCE_METER.toString(),
            SpeechCode.TIME.toString(),
            SpeechCode.CURRENT_PACE_METER.toString());

    /** オルタネート要素 : 同上・平均ペース */
    private static final List<String> alternateKeys = Arrays.asList(
            SpeechCode.DISTANCE_METER.toString(),
            SpeechCode.TIME.toString(),
            SpeechCode.AVG_PACE_METER.toString());

    /**
     * The trigger values are fixed at 1000 here rather than read from the plan, so every
     * DistanceGuide gets the same single distance trigger.
     */
    @Override
    protected List<Trigger> getTargetItems() {
        return Arrays.asList(
                createUpperDistanceRangeTrigger(1000d, 1000d, false)
                );
    }
    @Override
    protected List<String> getIntroTexts() {
        // Intro and start are fixed-size Arrays.asList lists with a single key and no readout.
        return Arrays.asList(SpeechCode.DISTANCE_SPEECH_OF_INFO_BEFORE_START.toString());
    }

    @Override
    protected List<String> getStartTexts() {
        return Arrays.asList(SpeechCode.DISTANCE_SPEECH_OF_STARTING.toString());
    }

    @Override
    protected List<String> getLapTexts() {
        // A fresh ArrayList on each call means the caller owns a mutable list and the static
        // baseKeys stays unchanged.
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
        // Summaries use alternateKeys, so the cancel cue reads DISTANCE_SPEECH_OF_CANCEL,
        // DISTANCE_METER, TIME, AVG_PACE_METER in that order.
        keys.addAll(Arrays.asList(SpeechCode.DISTANCE_SPEECH_OF_CANCEL.toString()));
        keys.addAll(alternateKeys);
        return keys;
    }

    @Override
    protected List<String> getCancelBaseTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(SpeechCode.DISTANCE_SPEECH_OF_INFO_AFTER_CANCEL.toString()));
        keys.addAll(alternateKeys);
        return keys;
    }

    @Override
    protected List<String> getInfoBaseTexts() {
        List<String> keys = new ArrayList<String>();
        // Info uses current pace like lap and pause, but after cancel or finish the info lists
        // switch to average pace.
        keys.addAll(baseKeys);
        return keys;
    }

    @Override
    protected List<String> getCompleteTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(SpeechCode.DISTANCE_SPEECH_OF_COMPLETE.toString()));
        keys.addAll(alternateKeys);
        return keys;
    }

    @Override
    protected List<String> getFinishTexts() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(Arrays.asList(SpeechCode.DISTANCE_SPEECH_OF_FINISH.toString()));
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
        keys.addAll(Arrays.asList(SpeechCode.DISTANCE_SPEECH_OF_INFO_AFTER_FINISH.toString()));
        keys.addAll(alternateKeys);
        return keys;
    }

    @Override
    protected boolean isWarmupEnabled() {
        return true;
    }



}
