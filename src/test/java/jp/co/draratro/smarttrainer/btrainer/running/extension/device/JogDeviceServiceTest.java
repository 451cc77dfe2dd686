package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import android.location.Location;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;
import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;
import standin.TrainerStandIn;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrainerHost.class)
public class JogDeviceServiceTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What a running screen hears from the device service. */
    public static class Heard implements SensorListener {
        public final List<Integer> heartRates = new CopyOnWriteArrayList<>();
        public final List<Location> locations = new CopyOnWriteArrayList<>();

        public void onFixStatusChanged(int status) {
        }

        public void onHeartRateChanged(int heartRate) {
        }

        public void onPaused() {
        }

        public void onResumed() {
        }

        public void onStart() {
        }

        public void onStop() {
        }

        public void onLocationUpdated(Location location) {
            locations.add(location);
        }

        public void onDistanceChanged(double valueInKilometer) {
        }

        /** Each vital sentence comes as a segment: heart rate, cadence, steps, contact. */
        public void onSegmentUpdated(int heartRate, int cadence, int steps, boolean contact) {
            heartRates.add(heartRate);
        }

        public void onReadingAvailable(SensorReading reading) {
        }
    }

    /**
     * Started as the launcher starts it, with the trainer's address, the service connects over
     * RFCOMM, reads identity, version and battery, and once the sensors are on (GNSS and vital,
     * as RunningDeviceController asks) hands on the live positions and heart rates.
     */
    @Test
    public void connectsToTheTrainerAndHandsOnLiveData() throws Exception {
        TrainerStandIn trainer = TrainerHost.bond(folder.getRoot());
        JogDeviceService service = FreshInstall.service(JogDeviceService.class);
        TrainerHost.connect(service);
        DeviceInfo info = service.getDeviceInfo();
        assertEquals(2, info.getConnectionState());
        assertEquals("BTR1-0001", info.getDeviceId());
        assertEquals("1.02.00", info.getFirmwareVersion());
        assertEquals(80, info.getBatteryPercent());

        Heard heard = new Heard();
        service.addSensorListener(heard);
        assertTrue(service.sendSensorStart(12, true));
        TrainerHost.await(() -> heard.heartRates.size() >= 2 && heard.locations.size() >= 2);
        assertTrue(trainer.isStreaming());
        assertTrue(heard.heartRates.get(0) >= 140 && heard.heartRates.get(0) < 145);
        assertEquals(35.6812, heard.locations.get(0).getLatitude(), 0.001);
        // the trainer runs north-east: its RMC sentences' course
        assertEquals(45.0, heard.locations.get(0).getBearing(), 0);
        assertTrue(heard.locations.get(1).getLatitude() > heard.locations.get(0).getLatitude());
    }
}
