/*
 * Supplies the speech-code lists for a trial guidance built on BoundedGuide; it gives no trigger
 * list and keeps all running events silent. Lap, pause, info and both extra-run hooks return a new
 * empty list. Each ending event (cancel, complete, finish and the after-cancel and after-finish
 * info) speaks three parts in order. First comes a TRIAL status phrase, then the two shared items
 * time and average heart rate, then a matching GOOD_JOB phrase. Warmup and plan are both off.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

public class TrialGuidance extends BoundedGuide {
    /**
     * 試用情報項目
     * キャンセル、完了、終了時に利用される。
     */
    private static final List<String> trialInfoItems = Arrays.asList(
            SpeechCode.TIME.toString(),
            SpeechCode.AVG_HEART_RATE.toString()
    );

    @Override
    protected List<Trigger> getTargetItems() {
        // Returns null rather than a list, so whatever reads the target items gets no triggers
        // from this guidance.
        return null;
    }

    @Override
    protected List<String> getIntroTexts() {
        return Arrays.asList(
                SpeechCode.TRIAL_SPEECH_OF_INFO_BEFORE_START.toString()
        );
    }

    @Override
    protected List<String> getStartTexts() {
        return Arrays.asList(
                SpeechCode.TRIAL_SPEECH_OF_STARTING.toString()
        );
    }

    @Override
    protected List<String> getLapTexts() {
        // An empty mutable list, so nothing is voiced at a lap; the same holds for the pause, info
        // and extra-run events.
        List<String> result = new ArrayList<>();

        return result;
    }

    @Override
    protected List<String> getPauseTexts() {
        List<String> result = new ArrayList<>();

        return result;
    }

    @Override
    protected List<String> getCancelTexts() {
        List<String> result = new ArrayList<>();

        // Three additions build the result in speaking order: the cancel phrase, then
        // trialInfoItems, then the good-job phrase. That gives four codes, for example
        // TRIAL_SPEECH_OF_CANCEL, TIME, AVG_HEART_RATE, TRIAL_SPEECH_OF_CANCEL_GOOD_JOB.
        result.addAll(Arrays.asList(
                SpeechCode.TRIAL_SPEECH_OF_CANCEL.toString()
        ));
        result.addAll(trialInfoItems);
        result.addAll(Arrays.asList(
                SpeechCode.TRIAL_SPEECH_OF_CANCEL_GOOD_JOB.toString()
        ));

        return result;
    }

    @Override
    protected List<String> getCancelBaseTexts() {
        List<String> result = new ArrayList<String>();

        result.addAll(Arrays.asList(
                SpeechCode.TRIAL_SPEECH_OF_INFO_AFTER_CANCEL.toString()
        ));
        result.addAll(trialInfoItems);
        result.addAll(Arrays.asList(
                SpeechCode.TRIAL_SPEECH_OF_INFO_AFTER_CANCEL_GOOD_JOB.toString()
        ));

        return result;
    }

    @Override
    protected List<String> getInfoBaseTexts() {
        List<String> result = new ArrayList<>();

        return result;
    }

    @Override
    protected List<String> getCompleteTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(Arrays.asList(
                SpeechCode.TRIAL_SPEECH_OF_COMPLETE.toString()
        ));
        result.addAll(trialInfoItems);
        result.addAll(Arrays.asList(
                SpeechCode.TRIAL_SPEECH_OF_COMPLETE_GOOD_JOB.toString()
        ));

        return result;
    }

    @Override
    protected List<String> getFinishTexts() {
        List<String> result = new ArrayList<>();

        result.addAll(Arrays.asList(
                SpeechCode.TRIAL_SPEECH_OF_FINISH.toString()
        ));
        result.addAll(trialInfoItems);
        result.addAll(Arrays.asList(
                SpeechCode.TRIAL_SPEECH_OF_FINISH_GOOD_JOB.toString()
        ));

        return result;
    }

    @Override
    protected List<String> getExtraRunTexts() {
        List<String> result = new ArrayList<>();

        return result;
    }

    @Override
    protected List<String> getExtraRunInfoTexts() {
        List<String> result = new ArrayList<>();

        return result;
    }

    @Override
    protected List<String> getFinishInfoBaseTexts() {
        List<String> result = new ArrayList<>();

        // Same three-part pattern, using the after-finish info phrase and its good-job partner.
        result.addAll(Arrays.asList(
                SpeechCode.TRIAL_SPEECH_OF_INFO_AFTER_FINISH.toString()
        ));
        result.addAll(trialInfoItems);
        result.addAll(Arrays.asList(
                SpeechCode.TRIAL_SPEECH_OF_INFO_AFTER_FINISH_GOOD_JOB.toString()
        ));

        return result;
    }

    @Override
    protected boolean isWarmupEnabled() {
        // Warmup is disabled for the trial, unlike the stamina, pace, time and treadmill
        // guidances.
        return false;
    }

    @Override
    protected boolean isPlanEnabled() {
        return false;
    }
}
