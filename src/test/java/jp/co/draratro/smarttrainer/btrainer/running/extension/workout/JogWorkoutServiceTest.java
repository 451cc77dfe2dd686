package jp.co.draratro.smarttrainer.btrainer.running.extension.workout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue.WorkoutBuilderFactory;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutCommand;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JogWorkoutServiceTest {

    /**
     * A 2 km distance plan, built and reloaded from its JSON as the workout controller does, runs
     * in the service: the start speech, then music at the plan's tempo on the first sample, the
     * 1 km announcement, and the completion once 2 km are passed.
     */
    private static RecordingListener startDistancePlan() {
        Workout plan = Workout.parseWorkout("{\"WorkoutType\":\"DistanceWorkout\",\"DistanceType\":\"meter\","
                + "\"InitialTempo\":160,\"TargetValue\":2000}");
        WorkoutPackage workoutPackage = new WorkoutBuilderFactory().createHandle(plan);
        JogWorkoutConfig config = new JogWorkoutConfig();
        config.setPackageId(workoutPackage.getId());
        workoutPackage.applyConfig(workoutPackage.toString(), config);

        RecordingListener engine = new RecordingListener();
        engine.start(workoutPackage.getStartPlan().getCurrentWorkout());
        return engine;
    }

    @Test
    public void distancePlanCuesFireAsSamplesArrive() {
        RecordingListener engine = startDistancePlan();
        assertEquals(Arrays.asList("StopMusic", "StartWorkoutPlan", "StartSensor", "Speech[ST-03, ST-11]",
                "StateChange"), engine.log);

        engine.log.clear();
        engine.sample(100, 10000);
        assertEquals(Arrays.asList("StartLogging", "SetTempo", "SetDPC", "PlayMusic", "StateChange"), engine.log);
        // The music follows the plan's tempo.
        assertEquals(160, engine.music.getTempo(), 0);

        engine.log.clear();
        engine.sample(900, 300000);
        assertEquals(Arrays.asList(), engine.log);
        engine.sample(1200, 400000);
        assertEquals(Arrays.asList("Speech[G-2, G-1, G-5]"), engine.log);

        engine.log.clear();
        engine.sample(2100, 700000);
        assertEquals(Arrays.asList("Speech[FT-03, G-2, G-1, G-3, FT-10]", "StateChange"), engine.log);
    }

    /**
     * While paused the plan speaks no announcement; resuming returns to the running state, where
     * the 1 km announcement comes with the next sample.
     */
    @Test
    public void pausedPlanWaitsForResume() {
        RecordingListener engine = startDistancePlan();
        engine.sample(100, 10000);
        engine.log.clear();
        engine.manager.sendCommand(WorkoutCommand.PAUSE);
        engine.idle();
        engine.sample(1200, 400000);
        assertEquals(Arrays.asList("Speech[O-5]", "PauseLogging", "StateChange"), engine.log);

        engine.log.clear();
        engine.manager.sendCommand(WorkoutCommand.RESUME);
        engine.idle();
        engine.sample(1300, 410000);
        assertEquals(Arrays.asList("Speech[O-6]", "ResumeLogging", "StateChange", "Speech[G-2, G-1, G-5]"), engine.log);
    }
}
