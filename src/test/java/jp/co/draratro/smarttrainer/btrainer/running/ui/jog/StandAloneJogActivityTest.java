package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicPlayerService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.PhoneGps;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.FreeWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.standalone.StandAloneJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.standalone.sonet.SonetStandAloneJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.StoredRun;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.sonet.SonetPackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.PlaybackState;
import jp.co.draratro.smarttrainer.platform.music.playback.TestMediaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A run with the phone alone, as the plan editor starts it: the chosen workout is stored for the
 * user, then the running screen opens and runs over the app's own services. The partner plan's
 * variant starts from the partner's progress screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGps.class)
public class StandAloneJogActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bindTheRunsServices() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // the start screen turns the GPS on (100) once the sensor service is bound; the run adds the step counter
        FreshInstall.service(JogSensorService.class).startTracking(100);
        WorkoutManager plans = new WorkoutManager();
        plans.init(app);
        // stored as current and last workout, as the plan editor stores the one it starts
        long user = new AccountManager(app).getUserId();
        plans.saveWorkout(user, new FreeWorkout());
        plans.saveWorkoutWithType(user, new FreeWorkout());
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** One second of running: a GPS fix a little further north and the phone's bouncing. */
    private void runOneSecond(int second) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.0 + 0.00003 * second);
        fix.setLongitude(139.0);
        fix.setAccuracy(5);
        fix.setAltitude(40);
        fix.setSpeed(3);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 50 samples a second of a body bouncing 160 times a minute
        for (int i = second * 50 + 1; i <= second * 50 + 50; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0, 0, (float) (9.81 + 4 * Math.sin(2 * Math.PI * 160 / 60.0 * i / 50.0))})
                    .setTimestamp(i * 20000000L).build();
            shadowOf(sensorManager).sendSensorEventToListeners(event);
        }
        idle(1);
        // the workout clock ticks on a timer of its own, in real time; each tick records the samples
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String value(RealtimeLogView log) {
        return ((TextView) log.findViewById(R.id.textViewLogValue)).getText().toString();
    }

    @Test
    public void runsWithThePhoneAloneFromStartToStop() throws Exception {
        ViewPreferenceAccessor.setJogCoachingViewShown(app, true);
        WorkoutDetail run = runToTheResult(Robolectric.buildActivity(StandAloneJogActivity.class).setup().get());
        assertEquals(3, run.getGpsList().size());
        assertEquals(2, run.getPauseList().size());
        assertTrue(run.getWorkoutSummary().getTotalDistance() > 0);
        // the steps that the phone counted in its bouncing, at most the 11 of four seconds at 160 a minute
        assertTrue(run.getWorkoutSummary().getSteps() > 0 && run.getWorkoutSummary().getSteps() <= 11);
    }

    /**
     * The partner's plan, as its site delivers it, is kept in the plan store; its progress screen
     * starts the run on the phone alone, and the run follows the plan.
     */
    @Test
    public void runsThePartnersPlanWithThePhoneAlone() throws Exception {
        ViewPreferenceAccessor.setJogCoachingViewShown(app, true);
        LocalizedDataService plans = new LocalizedDataService();
        plans.init(app);
        assertTrue(plans.isDownloaded(LocaleUtils.getDefaultLocale(), "{\"WorkoutPlanPackageID\":\"WOPP0003-0000\",\"WorkoutType\":\"Time\","
                + "\"DistanceUnitType\":\"meter\",\"Title\":\"30 min\",\"WorkoutPlans\":[{\"WorkoutPlanID\":\"WOP01\","
                + "\"Title\":\"WOP01\",\"Workouts\":[{\"WorkoutID\":\"WO01\",\"Title\":\"Jog\",\"TargetType\":\"Time\","
                + "\"TargetValue\":1800}]}]}"));
        plans.release(app);
        SonetPackageProgressActivity progress = Robolectric.buildActivity(SonetPackageProgressActivity.class).setup().get();
        // the start button starts the run on the phone alone once its GPS has a fix
        runOneSecond(0);
        progress.findViewById(R.id.tapView).performClick();
        Intent jog = shadowOf(progress).getNextStartedActivity();
        assertEquals(SonetStandAloneJogActivity.class.getName(), jog.getComponent().getClassName());

        WorkoutDetail run = runToTheResult(Robolectric.buildActivity(SonetStandAloneJogActivity.class, jog).setup().get());
        assertEquals("WOPP0003-0000", run.getWorkoutSummary().getWorkoutPlanPackageId());
    }

    /**
     * Runs on the screen from its start to the stop, pausing once, and returns the run that the
     * result screen reads.
     */
    private WorkoutDetail runToTheResult(final BaseJogActivity activity) throws Exception {
        // the screen starts the run a second after it is drawn; the map follows two seconds later
        idle(4);
        TrainerHost.await(() -> activity.mJoggingController.isWorkouting());
        assertTrue(activity.mJoggingController.isWorkouting());

        // the slots show the samples' values as they come
        for (int second = 0; second < 3; second++) {
            runOneSecond(second);
        }
        TrainerHost.await(() -> activity.mCurrentLog != null);
        assertNotEquals("", value(activity.mLogFragment.mLogLayout1));
        assertNotEquals("", value(activity.mLogFragment.mLogLayout2));
        // the time slot counts the run's seconds (the steps, read as milliseconds, showed 0:00)
        assertNotEquals("0:00", value(activity.mLogFragment.mLogLayout2));

        // swiping the controller open pauses the run; its resume button resumes it, and the pause
        // is recorded
        activity.mController.pause();
        idle(1);
        runOneSecond(3);
        activity.findViewById(R.id.buttonResumeJog).performClick();
        TrainerHost.await(() -> activity.mJoggingController.getRecords().size() == 1);
        assertEquals(1, activity.mJoggingController.getRecords().size());
        assertTrue(activity.mJoggingController.isWorkouting());

        // stop asks first; yes ends the run, and the screen closes and hands the stored run to the result
        activity.mController.pause();
        idle(1);
        activity.findViewById(R.id.buttonStopJog).performClick();
        idle(1);
        DialogFragment confirm = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog_finish_workout");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TrainerHost.await(() -> activity.isFinishing());
        assertFalse(activity.mJoggingController.isWorkouting());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutResultActivity.class.getName(), next.getComponent().getClassName());
        final WorkoutResultActivity result = Robolectric.buildActivity(WorkoutResultActivity.class, next).setup().get();
        StoredRun.waitFor(() -> result.getWorkoutResult() != null);
        return result.getWorkoutResult();
    }

    /** The running screen's music page, with three tracks on the phone: each button does what it is named for. */
    @Test
    public void theMusicPagesButtonsSkipGoBackPauseAndPlay() throws Exception {
        TestMediaStore.install();
        for (String title : new String[] {"one", "two", "three"}) {
            TestMediaStore.addTrack(app, title, 500000);
        }
        // the music service has read them, as it reads the library at the app's start
        JogMusicPlayerService music = FreshInstall.service(JogMusicPlayerService.class);
        Looper player = music.getConnector().getLooper();
        music.reset();
        TrainerHost.await(() -> {
            shadowOf(player).idle();
            return music.getPlaylistSize() == 3;
        });
        ViewPreferenceAccessor.setJogCoachingViewShown(app, true);
        BaseJogActivity activity = Robolectric.buildActivity(StandAloneJogActivity.class).setup().get();
        idle(4);
        TrainerHost.await(() -> activity.mJoggingController.isWorkouting());
        // the run's music plays; a skip right after a track starts is ignored, so it plays a while
        shadowOf(player).idle();
        idle(3);
        MusicContent first = music.getCurrentContent();
        assertEquals(PlaybackState.PLAYING, music.getState());
        View page = activity.mMusicControllerFragment.getView();
        assertTrue(page.findViewById(R.id.imageButtonNext).isEnabled());

        page.findViewById(R.id.imageButtonNext).performClick();
        shadowOf(player).idle();
        assertNotEquals(first, music.getCurrentContent());
        idle(3);
        page.findViewById(R.id.imageButtonPrev).performClick();
        shadowOf(player).idle();
        assertEquals(first, music.getCurrentContent());
        page.findViewById(R.id.imageButtonPause).performClick();
        shadowOf(player).idle();
        assertEquals(PlaybackState.PAUSE, music.getState());
        page.findViewById(R.id.imageButtonPlay).performClick();
        shadowOf(player).idle();
        assertEquals(PlaybackState.PLAYING, music.getState());
        assertEquals(first, music.getCurrentContent());
    }

    @Test
    public void theFirstRunShowsTheCoachingUntilItIsTapped() {
        ViewPreferenceAccessor.setJogCoachingViewShown(app, false);
        BaseJogActivity activity = Robolectric.buildActivity(StandAloneJogActivity.class).setup().get();
        idle(4);
        ViewGroup root = activity.mRootDrawerLayout;
        View coaching = root.getChildAt(root.getChildCount() - 1);
        assertTrue(coaching instanceof RealtimeCoachingView);
        assertEquals(View.VISIBLE, coaching.getVisibility());

        coaching.performClick();
        assertEquals(View.GONE, coaching.getVisibility());
        assertTrue(ViewPreferenceAccessor.isJogCoachingViewShown(app));
    }

    @Test
    public void theCoachingScreenClosesOnATapAndIsNotShownAgain() {
        ViewPreferenceAccessor.setJogCoachingViewShown(app, false);
        RealtimeCoachingActivity activity = Robolectric.buildActivity(RealtimeCoachingActivity.class).setup().get();
        activity.mCoachingView.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ViewPreferenceAccessor.isJogCoachingViewShown(app));
    }

    /** A tap after the view's first two seconds, when it sets its own listener, closes it too. */
    @Test
    public void theCoachingScreenClosesOnALaterTap() {
        RealtimeCoachingActivity activity = Robolectric.buildActivity(RealtimeCoachingActivity.class).setup().get();
        idle(3);
        activity.mCoachingView.performClick();
        assertTrue(activity.isFinishing());
    }
}
