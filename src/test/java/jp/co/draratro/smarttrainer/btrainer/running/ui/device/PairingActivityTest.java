/*
 * Drives the device-pairing flow end to end under Robolectric. The pairing screen starts the
 * device list for a result, and the list fills from a Bluetooth discovery. A tap on the found
 * trainer finishes the list, then the pairing screen once the connection completes, and the
 * pairing screen then starts the device information screen. TrainerHost, installed as a shadow,
 * supplies the bonded trainer and the polling waits that bridge each asynchronous step.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrainerHost.class)
public class PairingActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    /**
     * Gives the bonded trainer a fresh directory for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * With no trainer connected the pairing screen's button opens the device list; the search
     * lists the bonded trainer, choosing it connects, and once connected pairing moves on to the
     * device information.
     */
    @Test
    public void aTrainerChosenFromTheListIsConnectedAndShown() throws Exception {
        TrainerHost.bond(folder.getRoot());
        Application app = RuntimeEnvironment.getApplication();
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class).setup().get();
        TrainerHost.await(() -> true);

        pairing.findViewById(R.id.button).performClick();
        // The list is started for a result, so the device chosen there returns to the pairing
        // screen.
        Intent next = shadowOf(pairing).getNextStartedActivityForResult().intent;
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent so the list gets whatever extras the pairing screen sent.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
        ListView devices = (ListView) list.findViewById(R.id.listViewDevice);
        // the system reports the search that the service started
        TrainerHost.await(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Sent only once discovery is really on, so the list sees the broadcast in the same order
        // as on a device.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        TrainerHost.await(() -> devices.getAdapter().getCount() > 0);
        // Each row is the device name, a newline, then its address.
        assertEquals("SSE-BTR1\n" + TrainerHost.ADDRESS, devices.getAdapter().getItem(0));

        shadowOf(devices).performItemClick(0);
        // The list closes as soon as a row is chosen, before any connection exists.
        assertTrue(list.isFinishing());
        // The pairing screen waits for the connection, so its finish has to be polled for.
        TrainerHost.await(pairing::isFinishing);
        assertEquals(DeviceInfoActivity.class.getName(),
                shadowOf(pairing).getNextStartedActivity().getComponent().getClassName());
    }
}
