/*
 * Abstract base of CalorieGuide and DistanceGuide; its buildCueSet ignores the states and
 * parameters, so those guides supply only text keys, a trigger and the warm-up flag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;
import jp.co.draratro.smarttrainer.platform.workout.state.Recipe;
import jp.co.draratro.smarttrainer.platform.workout.state.State;

public abstract class SegmentlessGuide extends WorkoutSequenceBuilder {

    @Override
    protected List<Recipe> buildCueSet(final List<State> states, final ParamBase params) {
        return null;
    }
}
