package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;

/**
 * TargetHolder that carries the run setting
 */
public class RunSettingWorkout extends jp.co.draratro.smarttrainer.platform.workout.params.TargetHolder {

    /**
     * Null until set. SpeechWorkout.applyWorkout plays nothing while this is null.
     */
    private RunStats runSetting;

    /**
     * @return the runSetting
     */
    public RunStats getRunSetting() {
        return runSetting;
    }

    /**
     * @param runSetting the runSetting to set
     */
    public void setRunSetting(RunStats runSetting) {
        this.runSetting = runSetting;
    }

}
