/*
 * Abstract WorkoutSequenceBuilder base that FreeGuide extends; its buildCueSet ignores the states
 * and parameters, leaving FreeGuide to supply speech keys, a trigger and warm-up.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;
import jp.co.draratro.smarttrainer.platform.workout.state.Recipe;
import jp.co.draratro.smarttrainer.platform.workout.state.State;

public abstract class BasicGuide extends WorkoutSequenceBuilder {

    @Override
    protected List<Recipe> buildCueSet(final List<State> states, final ParamBase params) {
        return null;
    }

}
