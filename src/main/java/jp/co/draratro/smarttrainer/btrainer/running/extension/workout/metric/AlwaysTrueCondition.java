/*
 * Supplies a boolean condition whose check ignores the exercise data, so it holds for every input,
 * null included.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric;

import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.condition.BoolCondition;

/**
 * A condition which always returns true.
 */
public class AlwaysTrueCondition extends BoolCondition {

    @Override
    protected boolean isSatisfied(ExerciseTag data) {
        return true;
    }

}
