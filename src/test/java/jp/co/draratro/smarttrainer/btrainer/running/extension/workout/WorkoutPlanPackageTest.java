package jp.co.draratro.smarttrainer.btrainer.running.extension.workout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue.WorkoutConverter;
import jp.co.draratro.smarttrainer.btrainer.running.workout.plan.WorkoutPackage;
import jp.co.draratro.smarttrainer.btrainer.running.workout.plan.WorkoutSettings;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WorkoutPlanPackageTest {

    private static final String PACKAGE = "{\"WorkoutPlanPackageID\":\"WOPP0002-0001\",\"WorkoutType\":\"Pace\","
            + "\"DistanceUnitType\":\"meter\",\"Title\":\"3 km\",\"WorkoutPlans\":[{\"WorkoutPlanID\":\"WOP01\","
            + "\"Title\":\"WOP01\",\"Workouts\":[{\"WorkoutID\":\"WO01\",\"Title\":\"Easy\",\"TargetType\":\"Distance\","
            + "\"TargetValue\":3,\"TargetPaces\":[420,360],\"PaceMargins\":[10,10],\"VoicesBeforeStarting\":[\"BT-05\"],"
            + "\"VoicesWhenStarting\":[\"ST-05\"],\"VoicesWhenCanceled\":[\"CT-05\"],\"VoicesWhenCompleted\":[\"FT-05\"]}]}]}";

    private static RecordingListener run(String json) {
        WorkoutPackage plans = new WorkoutPackage();
        WorkoutSettings settings = new WorkoutSettings();
        settings.setDistance(0.8);
        assertTrue(plans.parse(new JsonKeyValueStore(json), settings));
        String definition = new WorkoutConverter().convertSession(plans).toString();

        JogWorkoutPlanFactory workoutPackage = new JogWorkoutPlanFactory();
        JogWorkoutConfig config = new JogWorkoutConfig();
        config.setPackageId("WOPP0002-0001");
        assertTrue(workoutPackage.applyConfig(definition, config));

        RecordingListener engine = new RecordingListener();
        engine.start(workoutPackage.getStartPlan().getCurrentWorkout());
        return engine;
    }

    /**
     * A pace plan package is parsed from its JSON, converted into a workout package, stored as
     * JSON and loaded back, then runs in the service: start, countdown, the 1 km alert, the goal
     * at 3 km and the stop after the closing speech.
     */
    @Test
    public void packageFromJsonRunsInTheEngine() {
        RecordingListener engine = run(PACKAGE);
        assertEquals(Arrays.asList("StopMusic", "StartWorkoutPlan", "StartSensor", "Speech[ST-05, ST-11]",
                "StateChange"), engine.log);

        engine.log.clear();
        engine.sample(100, 10000);
        engine.sample(1100, 170000);
        assertEquals(Arrays.asList("StartLogging", "Speech[ACT-11, ACT-12]", "SetTempo", "PlayMusic", "StateChange",
                "Speech[G-2, G-3, G-5, G-8, G-1]"), engine.log);

        engine.log.clear();
        engine.sample(3100, 175000);
        engine.sample(3150, 176000);
        assertEquals(Arrays.asList("Speech[FT-05, G-2, G-3, G-7, G-1, AET-10]", "StopMusic", "StopLogging",
                "StopSensor", "StateChange", "StopWorkoutPlan", "PrepareStart", "StateChange"), engine.log);
    }

    /** A fast-comfortable package of a single workout converts and starts as a pace package does. */
    @Test
    public void singleWorkoutFastComfortablePackageRuns() {
        RecordingListener engine = run(PACKAGE.replace("\"Pace\"", "\"FastComfortable\""));
        assertEquals(Arrays.asList("StopMusic", "StartWorkoutPlan", "StartSensor", "Speech[ST-05, ST-11]",
                "StateChange"), engine.log);
    }

    /**
     * An interval plan speaks its pace change at the split, shifts the tempo by the difference
     * between the two segments and goes on in the next repetition until the goal.
     */
    @Test
    public void intervalPackageChangesPaceAtTheSplit() {
        RecordingListener engine = run(PACKAGE.replace("\"Pace\"", "\"Interval\"")
                .replace("[420,360],\"PaceMargins\":[10,10]", "[420,400,330,310],\"PaceMargins\":[10,10,10,10],"
                        + "\"ChangePaceTimingType\":\"Distance\",\"ChangePaceTimingValues\":[1],"
                        + "\"VoicesOfChangingPace\":[\"G-5\"]"));
        engine.sample(100, 10000);
        engine.log.clear();
        double tempo = engine.music.getTempo();
        engine.sample(990, 100000);
        engine.sample(1000, 101000);
        assertEquals(Arrays.asList("Speech[G-5]", "StateChange", "ChangeTempo", "StateChange"), engine.log);
        // The music moves from the first segment's tempo to the second's (capped at 240).
        assertEquals(192, tempo, 0);
        assertEquals(240, engine.music.getTempo(), 0);

        engine.log.clear();
        engine.sample(3010, 170000);
        assertEquals("StateChange", engine.log.get(engine.log.size() - 1));
        assertTrue(engine.log.get(0).startsWith("Speech[FT-05"));
    }

    /** An interval plan by time changes pace ten seconds before its planned switch at 300 s. */
    @Test
    public void intervalPackageByTimeChangesPaceTenSecondsBeforeTheSwitch() {
        RecordingListener engine = run(PACKAGE.replace("\"Pace\"", "\"Interval\"")
                .replace("[420,360],\"PaceMargins\":[10,10]", "[420,400,330,310],\"PaceMargins\":[10,10,10,10],"
                        + "\"ChangePaceTimingType\":\"Time\",\"ChangePaceTimingValues\":[300],"
                        + "\"VoicesOfChangingPace\":[\"G-5\"]"));
        // a sample every five seconds, at 2.4 m a second
        for (int second = 60; second < 290; second += 5) {
            engine.sample(second * 2.4, second * 1000);
        }
        assertFalse(engine.log.contains("Speech[G-5]"));
        engine.log.clear();
        engine.sample(290 * 2.4, 290000);
        engine.sample(291 * 2.4, 291000);
        assertEquals(Arrays.asList("Speech[G-5]", "StateChange", "ChangeTempo", "StateChange"), engine.log);
    }
}
