/*
 * Base for pace-bounded guides: buildCueSet reads the lower and upper pace from the stored plan
 * and passes them to buildPaceSteps.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.PaceWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;
import jp.co.draratro.smarttrainer.platform.workout.state.Recipe;
import jp.co.draratro.smarttrainer.platform.workout.state.State;

public abstract class LimitedGuide extends WorkoutSequenceBuilder {

    /**
     * super.isPlanEnabled() uses WorkoutSequenceBuilder's version, so an isPlanEnabled override in
     * a subclass does not change this flag.
     */
    @Override
    protected List<Recipe> buildCueSet(final List<State> states, final ParamBase params) {
        // The lower pace goes in as the lower bound and the upper pace as the upper, in that
        // order.
        return buildPaceSteps(super.isPlanEnabled(), getLowerBound(), getUpperBound(), states, params);
    }

    /**
     * メニュー情報を設定
     */
    @Override
    public void setPlanParams(final Workout plan) {
        super.setPlanParams(plan);
    }

    /**
     * メニューに設定された下限ペース
     */
    protected double getLowerBound() {
        // Casts getPlanParams() to PaceWorkout, so a plan of another Workout type throws
        // ClassCastException here and in getUpperBound.
        return ((PaceWorkout) getPlanParams()).getLowerPace();
    }

    /**
     * メニューに設定された上限ペース
     */
    protected double getUpperBound() {
        return ((PaceWorkout) getPlanParams()).getUpperPace();
    }

}
