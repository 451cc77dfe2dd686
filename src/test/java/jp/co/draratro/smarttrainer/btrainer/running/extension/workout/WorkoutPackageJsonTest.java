package jp.co.draratro.smarttrainer.btrainer.running.extension.workout;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue.WorkoutBuilderFactory;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZoneWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WorkoutPackageJsonTest {

    private static Set<String> nodes(String json, String key) throws JSONException {
        Set<String> nodes = new HashSet<>();
        JSONArray array = new JSONObject(json).getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            nodes.add(array.get(i).toString());
        }
        return nodes;
    }

    /**
     * A pace plan holds several time and zone triggers and many speech actions; stored and loaded
     * back, each keeps its own node and settings.
     */
    @Test
    public void storedPackageLoadsBackEveryTriggerAndAction() throws JSONException {
        Workout plan = Workout.parseWorkout("{\"WorkoutType\":\"PaceWorkout\",\"TargetType\":\"Time\","
                + "\"DistanceType\":\"meter\",\"InitialTempo\":150,\"TargetValue\":1800000,"
                + "\"LowerLimit\":300000,\"UpperLimit\":360000}");
        WorkoutPackage built = new WorkoutBuilderFactory().createHandle(plan);
        String stored = built.toString();
        JogWorkoutPlanFactory loaded = new JogWorkoutPlanFactory();
        JogWorkoutConfig config = new JogWorkoutConfig();
        config.setPackageId(built.getId());
        loaded.applyConfig(stored, config);

        assertEquals(nodes(stored, "Trigger"), nodes(loaded.toString(), "Trigger"));
        assertEquals(nodes(stored, "Action"), nodes(loaded.toString(), "Action"));
    }

    /**
     * A warm-up's setting, as the trainer reports it, bounded by the runner's heart rates as the
     * device controller does: its zone lies between the ratios that its setting holds.
     */
    @Test
    public void warmUpSettingKeepsItsZoneRatiosWhenBounded() {
        HeartRateZoneWorkout warmUp = (HeartRateZoneWorkout) Workout.parseWorkout("{\"WorkoutType\":\"WarmUpWorkout\","
                + "\"TargetType\":\"Free\",\"DistanceType\":\"meter\",\"InitialTempo\":0,\"TargetValue\":0,"
                + "\"LowerLimit\":0.4,\"UpperLimit\":0.5}");
        warmUp.setBounds(180, 60);

        assertEquals(108, warmUp.getLowerBound(), 0.001);
        assertEquals(120, warmUp.getUpperBound(), 0.001);
        assertEquals(0.4, warmUp.toParams().getDouble("LowerLimit"), 0.001);
    }
}
