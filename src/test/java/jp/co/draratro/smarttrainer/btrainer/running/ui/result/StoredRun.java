package jp.co.draratro.smarttrainer.btrainer.running.ui.result;

import android.content.Context;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.DistanceSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;

/**
 * Stores a run as the recorder does, through RunningManager: a straight track north from
 * 35.0/139.0 with a GPS point and a distance sample every 100 m at an even pace.
 */
public final class StoredRun {

    public static final double START_LATITUDE = 35.0;
    public static final double START_LONGITUDE = 139.0;

    private StoredRun() {
    }

    public static WorkoutSummary store(Context context, long start, double meters, long elapsed) {
        return store(context, start, meters, elapsed, WorkoutCodeType.FREE.toString(), WorkoutType.FREE.toString(),
                WorkoutType.FREE.toString());
    }

    /** A run of the given workout of a plan package's plan. */
    public static WorkoutSummary store(Context context, long start, double meters, long elapsed, String packageId,
            String planId, String workoutId) {
        WorkoutSummary summary = new WorkoutSummary();
        summary.setStartTimestamp(start);
        summary.setOriginalStartTime(start);
        summary.setEndTimestamp(start + elapsed);
        summary.setElapsedTime(elapsed);
        summary.setOriginalElapsedTime(elapsed);
        summary.setTotalDistance(meters);
        summary.setTotalCalorie(meters / 20);
        summary.setSteps((int) (meters * 1.4));
        summary.setWorkoutPlanPackageId(packageId);
        summary.setWorkoutPlanId(planId);
        summary.setWorkoutId(workoutId);
        List<GpsPoint> track = new ArrayList<GpsPoint>();
        List<DistanceSample> distances = new ArrayList<DistanceSample>();
        for (int m = 0; m <= meters; m += 100) {
            long time = (long) (elapsed * (m / meters));
            // 0.0009 degrees of latitude are about 100 m.
            track.add(new GpsPoint(time, START_LATITUDE + 0.0009 * m / 100, START_LONGITUDE));
            distances.add(new DistanceSample(time, m));
        }
        WorkoutDetail detail = new WorkoutDetail();
        detail.setWorkoutSummary(summary);
        detail.setGpsList(track);
        detail.setDistanceList(distances);
        RunningManager manager = new RunningManager();
        manager.init(context);
        if (!manager.updateLocalResult(new AccountManager(context).getUserId(), detail)) {
            throw new AssertionError("the run was not stored");
        }
        manager.release(context);
        return summary;
    }

    /**
     * Runs the main looper, its clock going on with the real one, until the condition holds; runs
     * load on a thread of their own.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }
}
