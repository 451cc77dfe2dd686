/*
 * Supplies speech-code lists and one time-based trigger for a treadmill guidance built on
 * BasicGuide. Its items report time, heart rate and calories, with no distance or pace. Running
 * events (lap, pause, info, extra run) copy treadmillInfoItems, which uses the current heart rate.
 * Ending events use treadmillSummaryItems, which uses the average heart rate. Cancel, finish and
 * the after-cancel and after-finish info lead with one TREADMILL_FREE phrase; completion does not.
 * Warmup is on and plan is left to the parent.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * Treadmill Free ワークアウト。
 */
public class TreadmillFreeGuidance extends BasicGuide {
    /**
     * トレッドミル情報項目
     * スタート、ラップ、ポーズ時に利用される。
     */
    private static final List<String> treadmillInfoItems = Arrays.asList(
            SpeechCode.TIME.toString(),
            SpeechCode.CURRENT_HEART_RATE.toString(),
            SpeechCode.CALORIE.toString()
    );

    /**
     * 心拍サマリー項目
     * サマリー時の音声生成時に利用される。
     */
    private static final List<String> treadmillSummaryItems = Arrays.asList(
            SpeechCode.TIME.toString(),
            SpeechCode.AVG_HEART_RATE.toString(),
            SpeechCode.CALORIE.toString()
    );

    @Override
    protected List<Trigger> getTargetItems() {
        // Same trigger arguments as the time guidance: 5*60*1000, that is 300000, for both values
        // and false for the flag.
        return Arrays.asList(createUpperTimeRangeTrigger(5*60*1000, 5*60*1000, false));
    }

    @Override
    protected List<String> getIntroTexts() {
        return Arrays.asList(SpeechCode.TREADMILL_FREE_SPEECH_OF_INFO_BEFORE_START.toString());
    }

    @Override
    protected List<String> getStartTexts() {
        return Arrays.asList(SpeechCode.TREADMILL_FREE_SPEECH_OF_STARTING.toString());
    }

    @Override
    protected List<String> getLapTexts() {
        // A new list is made on each call, so editing the result never changes the shared static
        // items.
        List<String> result = new ArrayList<>();
        result.addAll(treadmillInfoItems);
        return result;
    }

    @Override
    protected List<String> getPauseTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(treadmillInfoItems);
        return result;
    }

    @Override
    protected List<String> getCancelTexts() {
        List<String> result = new ArrayList<>();
        // Cancel puts its phrase first, then the summary, the same order as finish.
        result.addAll(Arrays.asList(SpeechCode.TREADMILL_FREE_SPEECH_OF_CANCEL.toString()));
        result.addAll(treadmillSummaryItems);
        return result;
    }

    @Override
    protected List<String> getCancelBaseTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(Arrays.asList(SpeechCode.TREADMILL_FREE_SPEECH_OF_INFO_AFTER_CANCEL.toString()));
        result.addAll(treadmillSummaryItems);
        return result;
    }

    @Override
    protected List<String> getInfoBaseTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(treadmillInfoItems);
        return result;
    }

    @Override
    protected List<String> getCompleteTexts() {
        List<String> result = new ArrayList<>();
        // Unlike the other ending events, completion adds no leading phrase code. The result is
        // only the three summary codes: time, average heart rate and calories.
        result.addAll(treadmillSummaryItems);
        return  result;
    }

    @Override
    protected List<String> getFinishTexts() {
        List<String> result = new ArrayList<>();
        // The finish phrase comes first, giving four codes in total.
        result.addAll(Arrays.asList(SpeechCode.TREADMILL_FREE_SPEECH_OF_FINISH.toString()));
        result.addAll(treadmillSummaryItems);
        return result;
    }

    @Override
    protected List<String> getExtraRunTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(treadmillInfoItems);
        return result;
    }

    @Override
    protected List<String> getExtraRunInfoTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(treadmillInfoItems);
        return result;
    }

    @Override
    protected List<String> getFinishInfoBaseTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(Arrays.asList(SpeechCode.TREADMILL_FREE_SPEECH_OF_INFO_AFTER_FINISH.toString()));
        result.addAll(treadmillSummaryItems);
        return result;
    }

    /*
        ウォームアップは有効
     */
    @Override
    protected boolean isWarmupEnabled() {
        return true;
    }
}
