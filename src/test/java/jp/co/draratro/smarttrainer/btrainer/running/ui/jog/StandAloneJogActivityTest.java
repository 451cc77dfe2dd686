package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutManager;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicPlayerService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.JogWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.FreeWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.service.BtrainerForRunningService;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.standalone.StandAloneJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A run with the phone alone, as the plan editor starts it: the chosen workout is stored for the
 * user, then the running screen opens and runs over the app's own services.
 */
@RunWith(RobolectricTestRunner.class)
public class StandAloneJogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bindTheRunsServices() {
        // Robolectric binds no service by itself: each is created and bound as the system would,
        // the running service last, since it binds the other three when it is created.
        for (Class<? extends Service> type : new Class[] {JogMusicPlayerService.class, JogWorkoutService.class,
                JogSensorService.class, BtrainerForRunningService.class}) {
            Service service = Robolectric.buildService(type).create().get();
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                    service.onBind(intent));
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        WorkoutManager plans = new WorkoutManager();
        plans.init(app);
        plans.saveWorkout(new AccountManager(app).getUserId(), new FreeWorkout());
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** One second of running: a GPS fix a little further north and the phone's shaking. */
    private void runOneSecond(int second) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.0 + 0.00003 * second);
        fix.setLongitude(139.0);
        fix.setAccuracy(5);
        fix.setSpeed(3);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        for (int i = 0; i < 50; i++) {
            SensorEvent event = ShadowSensorManager.createSensorEvent(3, Sensor.TYPE_ACCELEROMETER);
            event.values[2] = 9.8f + (i % 2 == 0 ? 6f : -6f);
            event.timestamp = (second * 50L + i) * 20000000L;
            sensors.sendSensorEventToListeners(event);
        }
        idle(1);
    }

    private static String value(RealtimeLogView log) {
        return ((TextView) log.findViewById(R.id.textViewLogValue)).getText().toString();
    }

    @Test
    public void runsWithThePhoneAloneAndHandsTheRunToItsResult() {
        ViewPreferenceAccessor.setJogCoachingViewShown(app, true);
        StandAloneJogActivity activity = Robolectric.buildActivity(StandAloneJogActivity.class).setup().get();
        // the screen starts the run a second after it is drawn; the map follows two seconds later
        idle(4);
        assertTrue(activity.mJoggingController.isWorkouting());

        for (int second = 0; second < 10; second++) {
            runOneSecond(second);
        }
        assertNotEquals("0.00", value(activity.mLogFragment.mLogLayout1));
        assertNotEquals("0:00", value(activity.mLogFragment.mLogLayout2));

        // swiping the controller open pauses the run; its resume button resumes it
        activity.mController.pause();
        idle(1);
        String pausedTime = value(activity.mLogFragment.mLogLayout2);
        runOneSecond(10);
        assertEquals(pausedTime, value(activity.mLogFragment.mLogLayout2));
        activity.findViewById(R.id.buttonResumeJog).performClick();
        idle(1);
        runOneSecond(11);
        assertNotEquals(pausedTime, value(activity.mLogFragment.mLogLayout2));

        // stop asks first; yes ends the run, which is stored and shown on the result screen
        activity.mController.pause();
        idle(1);
        activity.findViewById(R.id.buttonStopJog).performClick();
        DialogFragment confirm = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog_finish_workout");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(5);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getLongExtra(WorkoutResultActivity.KEY_INTENT_RESULT_ID, 0) > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFirstRunShowsTheCoachingUntilItIsTapped() {
        ViewPreferenceAccessor.setJogCoachingViewShown(app, false);
        StandAloneJogActivity activity = Robolectric.buildActivity(StandAloneJogActivity.class).setup().get();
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
}
