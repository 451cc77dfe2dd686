/*
 * Trial workout supplying heart-rate zone ratios of 0.3 and 0.7 to HeartRateZoneWorkout; its
 * workout type is DEMO, whose label is TrialWorkout.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * トライアルワークアウトの詳細設定(trial)を扱うクラス.
 */
public class TrialWorkout extends HeartRateZoneWorkout {

    /** LOW側の係数 */
    private static double lowerRatio = 0.3;
    /** UP側の係数 */
    private static double upperRatio = 0.7;

    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.DEMO;
    }

    @Override
    public double getHighRatio() {
        return upperRatio;
    }

    @Override
    public double getLowRatio() {
        return lowerRatio;
    }
}
