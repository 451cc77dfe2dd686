/*
 * Param that starts a child workout by sending its id to the workout client. It keeps the workout
 * id and an optional state name inside that workout; both come from the "Workout" and "State" keys
 * when loaded, or from setWorkout and setWorkoutState, which also make the workout this node's
 * child keyed by its id. writeExtras saves both names from the fields, and only the workout id is
 * sent when applied.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import java.util.HashMap;
import java.util.Map;
import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutClient;
import jp.co.draratro.smarttrainer.platform.workout.state.Node;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;
import jp.co.draratro.smarttrainer.platform.workout.state.Workout;

/**
 * 子Workoutの実行を表す{@link ParamBase}。 Nodeとして子{@link Workout}を保持する。
 * <p>
 *
 */
public class WorkoutParam extends ParamBase {

    private String workoutName;

    /**
     * Name of a state inside the child workout; it is saved and restored but not read by
     * applyWorkout.
     */
    private String stateName;

    public WorkoutParam() {
        // Both names start null, so a param that was never loaded or given a workout sends null
        // and saves null entries.
        this.workoutName = null;
        this.stateName = null;
    }

    @Override
    protected TrainingSettings createBundle(KeyValueStore store, StateInfo state) {
        TrainingSettings settings = super.createBundle(store, state);

        workoutName = store.getString("Workout");
        stateName = store.getString("State");

        settings.putObject("Workout", workoutName);
        settings.putObject("State", stateName);

        return settings;
    }

    @Override
    public void writeExtras(KeyValueStore store, TrainingSettings settings) {
        super.writeExtras(store, settings);

        store.putString("Workout", workoutName);
        store.putString("State", stateName);
    }

    @Override
    public void applyWorkout(TargetHolder shTarget) {
        WorkoutClient<?> proxy = shTarget.getWorkoutTarget();
        // Only the workout id is sent; stateName stays in the settings and the store.
        proxy.sendMessage(workoutName);
    }

    /**
     * 子WorkoutのインスタンスをこのParamにセットする。
     *
     * @param workout
     *            子Workoutのインスタンス
     */
    public void setWorkout(Workout workout) {
        Map<String, Node> nodes = new HashMap<String, Node>();
        nodes.put(workout.getId(), workout);
        // setWorkout leaves stateName unchanged. Use setWorkoutState to set both.
        workoutName = workout.getId();
        setChildren(nodes);
    }

    /**
     * このParamにセットする子Workout・指定するWorkout内部のState名を設定する。
     *
     * @param workout
     *            子Workoutのインスタンス
     * @param state
     *            Workoutの中のState名
     */
    public void setWorkoutState(Workout workout, String state) {
        // Like setWorkout, this leaves the bundle as it was, so both names reach storage through
        // the fields read in writeExtras.
        Map<String, Node> nodes = new HashMap<String, Node>();
        nodes.put(workout.getId(), workout);
        workoutName = workout.getId();
        stateName = state;
        setChildren(nodes);
    }

}
