/*
 * Param that moves the workout client to another state by sending that state's id as a message.
 * The id comes from the "State" key when loaded, or from setState, which also registers the State
 * as this node's child keyed by its id; writeExtras stores the id back under "State".
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import java.util.HashMap;
import java.util.Map;
import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutClient;
import jp.co.draratro.smarttrainer.platform.workout.state.Node;
import jp.co.draratro.smarttrainer.platform.workout.state.State;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

/**
 * Stateの遷移を表す{@link ParamBase}。
 * <p>
 *
 */
public class StateParam extends ParamBase {

    /**
     * Target state id; null until createBundle or setState sets it, and sent as it is by
     * applyWorkout.
     */
    private String state;

    public StateParam() {
        state = null;
    }

    @Override
    protected TrainingSettings createBundle(KeyValueStore store, StateInfo state) {
        TrainingSettings settings = super.createBundle(store, state);

        this.state = store.getString("State");
        settings.putObject("State", this.state);

        return settings;
    }

    @Override
    public void writeExtras(KeyValueStore store, TrainingSettings settings) {
        super.writeExtras(store, settings);

        // The field is written rather than the bundle entry, so an id given through setState is
        // saved even though setState leaves the bundle as it was.
        store.putString("State", state);
    }

    @Override
    public void applyWorkout(TargetHolder shTarget) {
        WorkoutClient<?> proxy = shTarget.getWorkoutTarget();
        proxy.sendMessage(state);
    }

    /**
     * 遷移先のStateを指定する。
     *
     * @param state
     *            Stateのインスタンス
     */
    public void setState(State state) {
        // A fresh map holding only this state is built on each call.
        Map<String, Node> nodes = new HashMap<String, Node>();
        nodes.put(state.getId(), state);
        this.state = state.getId();
        setChildren(nodes);
    }

}
