/*
 * Supplies the stamina workout's heart-rate zone ratios to HeartRateZoneWorkout: getLowRatio
 * returns 0.65 and getHighRatio returns 0.8, both read from static fields shared by every
 * instance.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * スタミナワークアウトの詳細設定(stamina)を扱うクラス.
 */
public class StaminaWorkout extends HeartRateZoneWorkout {

    /** LOW側の係数 */
    private static double lowerRatio = 0.65;
    /** UP側の係数 */
    private static double upperRatio = 0.8;

    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.STAMINA;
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
