/*
 * Supplies the speech-code lists and the single trigger for a pace guidance built on LimitedGuide,
 * with one overridden hook per workout event. Running events (lap, pause, info, extra run) each
 * get a fresh copy of paceInfoItems, which starts with current pace and then gives average pace,
 * time and distance. Ending events (cancel, complete, finish and the after-cancel and after-finish
 * info) put one PACE status phrase first and then paceSummaryItems. That summary has three entries
 * and no heart-rate value. Warmup is on and plan is off.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * ペース:1kmごとにキューを再生する
 */
public class PaceGuidance extends LimitedGuide {
    /**
     * ペース情報項目
     * ラップ、ポーズ時などに利用される。
     */
    private static final List<String> paceInfoItems = Arrays.asList(
            SpeechCode.CURRENT_PACE_METER.toString(),
            SpeechCode.AVG_PACE_METER.toString(),
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString()
    );

    /**
     * ペースサマリー項目
     * 終了時の音声生成時に利用される。
     */
    private static final List<String> paceSummaryItems = Arrays.asList(
            SpeechCode.AVG_PACE_METER.toString(),
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString()
    );

    @Override
    protected List<Trigger> getTargetItems() {
        // Same trigger as the stamina guidance: the inherited distance-range factory called with
        // 1000.0, 1000.0 and false, wrapped in a fixed-size one-element list.
        return Arrays.asList(createUpperDistanceRangeTrigger(1000.0, 1000.0, false));
    }

    @Override
    protected List<String> getIntroTexts() {
        return Arrays.asList(
                SpeechCode.PACE_SPEECH_OF_INFO_BEFORE_START.toString()
        );
    }

    @Override
    protected List<String> getStartTexts() {
        return Arrays.asList(
                SpeechCode.PACE_SPEECH_OF_STARTING.toString()
        );
    }

    @Override
    protected List<String> getLapTexts() {
        // Copying into a new ArrayList keeps the shared static list untouched if the caller edits
        // the result. The copy holds four codes in the order current pace, average pace, time,
        // distance.
        List<String> result = new ArrayList<>();

        result.addAll(paceInfoItems);

        return result;
    }

    @Override
    protected List<String> getPauseTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(paceInfoItems);

        return result;
    }

    @Override
    protected List<String> getCancelTexts() {
        List<String> result = new ArrayList<>();

        // The single cancel phrase is added before the summary so it is voiced first. The result
        // is four codes: the phrase, then average pace, time and distance.
        result.addAll(Arrays.asList(
                SpeechCode.PACE_SPEECH_OF_CANCEL.toString()
        ));

        result.addAll(paceSummaryItems);

        return result;
    }

    @Override
    protected List<String> getCancelBaseTexts() {
        List<String> result = new ArrayList<String>();

        result.addAll(Arrays.asList(
                SpeechCode.PACE_SPEECH_OF_INFO_AFTER_CANCEL.toString()
        ));

        result.addAll(paceSummaryItems);

        return result;
    }

    @Override
    protected List<String> getInfoBaseTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(paceInfoItems);

        return result;
    }

    @Override
    protected List<String> getCompleteTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(Arrays.asList(
                SpeechCode.PACE_SPEECH_OF_COMPLETE.toString()
        ));

        result.addAll(paceSummaryItems);

        return result;
    }

    @Override
    protected List<String> getFinishTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(Arrays.asList(
                SpeechCode.PACE_SPEECH_OF_FINISH.toString()
        ));

        result.addAll(paceSummaryItems);

        return result;
    }

    @Override
    protected List<String> getExtraRunTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(paceInfoItems);

        return result;
    }

    @Override
    protected List<String> getExtraRunInfoTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(paceInfoItems);

        return result;
    }

    @Override
    protected List<String> getFinishInfoBaseTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(Arrays.asList(
                SpeechCode.PACE_SPEECH_OF_INFO_AFTER_FINISH.toString()
        ));

        // After-finish info matches getFinishTexts except for the leading phrase code.
        result.addAll(paceSummaryItems);

        return result;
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
