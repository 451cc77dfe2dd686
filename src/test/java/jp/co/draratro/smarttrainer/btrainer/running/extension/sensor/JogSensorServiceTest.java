package jp.co.draratro.smarttrainer.btrainer.running.extension.sensor;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceServiceTest;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import jp.co.draratro.smarttrainer.btrainer.running.extension.stepstudy.StepStudyStore;
import jp.co.draratro.smarttrainer.platform.stepcounterlib.AEStepStudyData;
import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JogSensorServiceTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    /** Readings that a phone-only run hears. */
    static class Readings extends JogDeviceServiceTest.Heard {
        final List<JogSensorData> readings = new CopyOnWriteArrayList<>();

        @Override
        public void onReadingAvailable(SensorReading reading) {
            readings.add((JogSensorData) reading);
        }
    }

    /**
     * A run with the phone alone: the service counts the steps in the phone's acceleration, at
     * a running tempo, and hands on the GPS fixes; its stop keeps the stride learnt from the GPS
     * speed.
     */
    @Test
    public void countsStepsFromThePhonesAccelerationAndFollowsGps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FreshInstall.guestProfile();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        JogSensorClient client = new JogSensorClient();
        client.bind(app);
        shadowOf(Looper.getMainLooper()).idle();
        Readings heard = new Readings();
        client.addListener(heard);
        assertTrue(client.startTracking(-1));
        // the service listens to the accelerometer once its step counter is up
        TrainerHost.await(() -> client.getStepCounter() != null && !shadowOf(sensors).getListeners().isEmpty());

        // ten seconds at 50 samples a second of a body bouncing 160 times a minute
        for (int i = 0; i < 500; i++) {
            double bounce = 4 * Math.sin(2 * Math.PI * 160 / 60.0 * i / 50.0);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(1000000000L + i * 20000000L).setValues(new float[]{0, 0, (float) (9.81 + bounce)}).build());
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6812);
        fix.setLongitude(139.7671);
        fix.setAltitude(40);
        fix.setAccuracy(5);
        fix.setSpeed(3);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // readings come every half second, so one may be taken while the samples still arrive
        TrainerHost.await(() -> !heard.locations.isEmpty() && !heard.readings.isEmpty()
                && heard.readings.get(heard.readings.size() - 1).getStepCount() >= 25);

        JogSensorData last = heard.readings.get(heard.readings.size() - 1);
        assertTrue(last.getStepCount() >= 25 && last.getStepCount() <= 27);
        assertEquals(160, last.getStepTempo(), 2);
        assertEquals(MotionState.RUN, last.getState());
        // before GPS gives a speed the running stride is the preset one: 1.12 m for the guest
        assertEquals(1.12, last.getStride(), 1e-6);
        assertEquals(35.6812, heard.locations.get(0).getLatitude(), 1e-6);

        // with Play services the fused provider hands the fix on as well, and the step counter learns
        // the running stride from its speed: 3 m/s at 160 steps a minute
        FreshInstall.service(JogSensorService.class).onLocationChanged(fix);
        TrainerHost.await(() -> Math.abs(heard.readings.get(heard.readings.size() - 1).getStride() - 1.125) < 0.001);
        // the stop keeps it with the user's session
        assertTrue(client.stopTracking());
        HeightRecordDao sessions = ManagerProvider.getHeightRecordDao(app);
        TrainerHost.await(() -> sessions.getCurrentSession().getStepStudyJson() != null);
        AEStepStudyData run = new StepStudyStore(sessions.getCurrentSession().getStepStudyJson()).getRunStudyData();
        assertEquals(3, run.getBuffVelo()[0], 0);
        assertEquals(1, run.getVeloClassCount()[0]);
    }

    /** A walk with the phone alone counts its distance with the user's walking stride. */
    @Test
    public void aWalkTakesTheWalkingStride() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FreshInstall.guestProfile();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        JogSensorClient client = new JogSensorClient();
        client.bind(app);
        shadowOf(Looper.getMainLooper()).idle();
        Readings heard = new Readings();
        client.addListener(heard);
        assertTrue(client.startTracking(-1));
        TrainerHost.await(() -> client.getStepCounter() != null && !shadowOf(sensors).getListeners().isEmpty());

        // ten seconds of a body bouncing 110 times a minute
        for (int i = 0; i < 500; i++) {
            double bounce = 4 * Math.sin(2 * Math.PI * 110 / 60.0 * i / 50.0);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(1000000000L + i * 20000000L).setValues(new float[]{0, 0, (float) (9.81 + bounce)}).build());
        }
        TrainerHost.await(() -> !heard.readings.isEmpty()
                && heard.readings.get(heard.readings.size() - 1).getStepCount() >= 17);

        JogSensorData last = heard.readings.get(heard.readings.size() - 1);
        assertEquals(MotionState.WALK, last.getState());
        // the guest's walking stride: 1.6 m * 0.45
        assertEquals(0.72, last.getStride(), 1e-6);
        assertTrue(client.stopTracking());
    }
}
