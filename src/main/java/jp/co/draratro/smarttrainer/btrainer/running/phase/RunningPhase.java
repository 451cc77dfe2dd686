/*
 * Abstract base for phases of a run built on HeartRateZoneWorkout: serialize returns the string
 * form of toParams(), the high and low ratios are the upper and lower limits, and the workout type
 * is the inherited workoutType field unless a subclass overrides it, as the warm-up and cool-down
 * phases do.
 */
package jp.co.draratro.smarttrainer.btrainer.running.phase;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZoneWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;

/**
 * <p>ランニングフェーズクラス。</p>
 */
public abstract class RunningPhase extends HeartRateZoneWorkout {
    /**
     * 総合ワークアウト内でのインデックス.
     */
    private int index = 0;

    /**
     * 開始の有無
     */
    private boolean started = false;

    /**
     * 一時停止中の有無
     */
    private boolean paused = false;

    /**
     * 終了の有無
     */
    private boolean finished = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WorkoutType getWorkoutType() {
        return workoutType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String serialize() {
        return toParams().toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getHighRatio() {
        // Ratios come straight from the zone limits with no conversion.
        return getUpperLimit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getLowRatio() {
        return getLowerLimit();
    }
}
