/*
 * Supplies the speech-code lists and the single trigger for a guidance built on BoundedGuide. Each
 * overridden hook returns the codes, as strings from SpeechCode, to be voiced at one workout event
 * such as intro, start, lap, pause, cancel, complete or finish. Two shared static lists drive most
 * hooks. Running events (lap, pause, info, extra run) reuse the current-heart-rate info list.
 * Ending events put one STAMINA status phrase first and then the averaged summary list. Warmup is
 * switched on and plan is switched off.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * スタミナ:1kmごとにキューを再生する
 */
public class HeartRateGuidance extends BoundedGuide {
    /**
     * 心拍情報項目
     * ラップ、ポーズ時などに利用される。
     */
    private static final List<String> heartRateInfoItems = Arrays.asList(
            SpeechCode.CURRENT_HEART_RATE.toString(),
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString(),
            SpeechCode.CURRENT_PACE_METER.toString()
    );

    /**
     * 心拍サマリー項目
     * サマリー時の音声生成時に利用される。
     */
    private static final List<String> heartRateSummaryItems = Arrays.asList(
            SpeechCode.AVG_HEART_RATE.toString(),
            SpeechCode.TIME.toString(),
            SpeechCode.DISTANCE_METER.toString(),
            SpeechCode.AVG_PACE_METER.toString()
    );

    @Override
    protected List<Trigger> getTargetItems() {
        // Returns one trigger made by the inherited distance-range factory, with both numeric
        // arguments set to 1000.0 and the flag false. Arrays.asList gives a fixed-size list, so
        // callers cannot add to it.
        return Arrays.asList(createUpperDistanceRangeTrigger(1000.0, 1000.0, false));
    }

    @Override
    protected List<String> getIntroTexts() {
        return Arrays.asList(
                SpeechCode.STAMINA_SPEECH_OF_INFO_BEFORE_START.toString()
        );
    }

    @Override
    protected List<String> getStartTexts() {
        return Arrays.asList(
                SpeechCode.STAMINA_SPEECH_OF_STARTING.toString()
        );
    }

    @Override
    protected List<String> getLapTexts() {
        // A new ArrayList is built on each call and filled from the shared static list. A caller
        // may therefore change the result without touching heartRateInfoItems, which as an
        // Arrays.asList list would throw on add or remove.
        List<String> result = new ArrayList<>();

        result.addAll(heartRateInfoItems);

        return result;
    }

    @Override
    protected List<String> getPauseTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(heartRateInfoItems);

        return result;
    }

    @Override
    protected List<String> getCancelTexts() {
        List<String> result = new ArrayList<>();

        // The STAMINA cancel phrase goes first so it is spoken before the four averaged values;
        // the order of the addAll calls is the order of the result.
        result.addAll(Arrays.asList(
                SpeechCode.STAMINA_SPEECH_OF_CANCEL.toString()
        ));

        result.addAll(heartRateSummaryItems);

        return result;
    }

    @Override
    protected List<String> getCancelBaseTexts() {
        List<String> result = new ArrayList<String>();

        result.addAll(Arrays.asList(
                SpeechCode.STAMINA_SPEECH_OF_INFO_AFTER_CANCEL.toString()
        ));

        result.addAll(heartRateSummaryItems);

        return result;
    }

    @Override
    protected List<String> getInfoBaseTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(heartRateInfoItems);

        return result;
    }

    @Override
    protected List<String> getCompleteTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(Arrays.asList(
                SpeechCode.STAMINA_SPEECH_OF_COMPLETE.toString()
        ));

        // Complete, finish, cancel and their info variants differ only in this leading phrase.
        // Each follows it with the same summary items: average heart rate, time, distance and
        // average pace.
        result.addAll(heartRateSummaryItems);

        return result;
    }

    @Override
    protected List<String> getFinishTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(Arrays.asList(
                SpeechCode.STAMINA_SPEECH_OF_FINISH.toString()
        ));

        result.addAll(heartRateSummaryItems);

        return result;
    }

    @Override
    protected List<String> getExtraRunTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(heartRateInfoItems);

        return result;
    }

    @Override
    protected List<String> getExtraRunInfoTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(heartRateInfoItems);

        return result;
    }

    @Override
    protected List<String> getFinishInfoBaseTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(Arrays.asList(
                SpeechCode.STAMINA_SPEECH_OF_INFO_AFTER_FINISH.toString()
        ));

        result.addAll(heartRateSummaryItems);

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
