/*
 * Supplies speech-code lists and a single time-based trigger for a guidance built on
 * SegmentlessGuide, with one override per workout event. Running events (lap, pause, info, extra
 * run) return a fresh copy of timeInfoItems: time, distance and current pace. Ending events place
 * one TIME status phrase ahead of timeSummaryItems, which swaps current pace for average pace.
 * Warmup is turned on. isPlanEnabled is not overridden, so the parent's setting applies.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * 時間
 * 指定された時間ごとにキューを再生する
 */
public class TimeGuidance extends SegmentlessGuide {
    /**
     * Info items used at lap, pause, info and extra-run events: three codes, with current rather
     * than average pace.
     */
    private static final List<String> timeInfoItems = Arrays.asList(
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString(),
            SpeechCode.CURRENT_PACE_METER.toString()
    );

    /**
     * 時間サマリー項目
     * サマリー時の音声生成時に利用される。
     */
    private static final List<String> timeSummaryItems = Arrays.asList(
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString(),
            SpeechCode.AVG_PACE_METER.toString()
    );

    @Override
    protected List<Trigger> getTargetItems() {
        // Both numeric arguments are 5*60*1000, which int arithmetic evaluates to 300000 before
        // the call. The flag is false, as in the distance-based guidances.
        return Arrays.asList(createUpperTimeRangeTrigger(5*60*1000, 5*60*1000, false));
    }

    @Override
    protected List<String> getIntroTexts() {
        return Arrays.asList(SpeechCode.TIME_SPEECH_OF_INFO_BEFORE_START.toString());
    }

    @Override
    protected List<String> getStartTexts() {
        return Arrays.asList(SpeechCode.TIME_SPEECH_OF_STARTING.toString());
    }

    @Override
    protected List<String> getLapTexts() {
        List<String> result = new ArrayList<>();
        // Filling a new ArrayList leaves the shared static list unchanged if a caller modifies the
        // returned one.
        result.addAll(timeInfoItems);
        return result;
    }

    @Override
    protected List<String> getPauseTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(timeInfoItems);
        return result;
    }

    @Override
    protected List<String> getCancelTexts() {
        List<String> result = new ArrayList<>();
        // Order matters: the cancel phrase is spoken first, then time, distance and average pace,
        // four codes in all.
        result.addAll(Arrays.asList(SpeechCode.TIME_SPEECH_OF_CANCEL.toString()));
        result.addAll(timeSummaryItems);
        return result;
    }

    @Override
    protected List<String> getCancelBaseTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(Arrays.asList(SpeechCode.TIME_SPEECH_OF_INFO_AFTER_CANCEL.toString()));
        result.addAll(timeSummaryItems);
        return result;
    }

    @Override
    protected List<String> getInfoBaseTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(timeInfoItems);
        return result;
    }

    @Override
    protected List<String> getCompleteTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(Arrays.asList(SpeechCode.TIME_SPEECH_OF_COMPLETE.toString()));
        result.addAll(timeSummaryItems);
        return result;
    }

    @Override
    protected List<String> getFinishTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(Arrays.asList(SpeechCode.TIME_SPEECH_OF_FINISH.toString()));
        result.addAll(timeSummaryItems);
        return result;
    }

    @Override
    protected List<String> getExtraRunTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(timeInfoItems);
        return result;
    }

    @Override
    protected List<String> getExtraRunInfoTexts() {
        List<String> result = new ArrayList<>();
        result.addAll(timeInfoItems);
        return result;
    }

    @Override
    protected List<String> getFinishInfoBaseTexts() {
        List<String> result = new ArrayList<>();
        // Same summary as finish, but led by the after-finish info phrase.
        result.addAll(Arrays.asList(SpeechCode.TIME_SPEECH_OF_INFO_AFTER_FINISH.toString()));
        result.addAll(timeSummaryItems);
        return result;
    }

    /*
        ウォームアップは有効とします。
     */
    @Override
    protected boolean isWarmupEnabled() {
        return true;
    }
}
