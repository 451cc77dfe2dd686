/*
 * Abstract WorkoutSequenceBuilder base whose buildCueSet override takes the states and parameters
 * but builds no recipes from them, unlike BoundedGuide and LimitedGuide.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;
import jp.co.draratro.smarttrainer.platform.workout.state.Recipe;
import jp.co.draratro.smarttrainer.platform.workout.state.State;

public abstract class GenericGuide extends WorkoutSequenceBuilder {

    @Override
    protected List<Recipe> buildCueSet(List<State> states, ParamBase params) {
        return null;
    }

}
