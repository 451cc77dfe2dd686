package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZoneWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;
import jp.co.draratro.smarttrainer.platform.workout.state.Recipe;
import jp.co.draratro.smarttrainer.platform.workout.state.State;

/**
 * 脂肪燃焼推奨のワークアウト
 *
 */
public abstract class BoundedGuide extends WorkoutSequenceBuilder {

    @Override
    protected List<Recipe> buildCueSet(final List<State> states, final ParamBase params) {
        // super.isPlanEnabled() binds to WorkoutSequenceBuilder's version, so a subclass override
        // such as FatBurnGuide's does not feed this argument. The lower bound is passed before the
        // upper.
        return buildHeartRateSteps(super.isPlanEnabled(), false, getLowerBound(), getUpperBound(), states, params);
    }

    /**
     * メニュー情報を設定
     */
    @Override
    public void setPlanParams(final Workout plan) {
        super.setPlanParams(plan);
    }

    /**
     * 下限値
     */
    public double getLowerBound() {
        // The plan must be a HeartRateZoneWorkout, or this cast throws ClassCastException.
        return ((HeartRateZoneWorkout) getPlanParams()).getLowRatio();
    }

    /**
     * 上限値
     */
    public double getUpperBound() {
        return ((HeartRateZoneWorkout) getPlanParams()).getHighRatio();
    }

}
