/*
 * Tests the trainer information screen against a trainer bonded in a temporary folder and
 * connected through the TrainerHost shadow. The test stores a firmware table for the app, opens
 * the screen and waits for the battery reading. It then checks each shown field and the version
 * check dialog. Finally it dismisses the dialog and refreshes the screen to see that the dialog
 * stays closed.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.app.DialogFragment;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import standin.TrainerStandIn;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrainerHost.class)
public class DeviceInfoActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The connected trainer's name, id, firmware, region and battery are shown; the server's
     * table names a newer firmware for it, so the version check dialog comes up.
     */
    @Test
    public void showsTheTrainerAndOffersANewerFirmware() throws Exception {
        TrainerStandIn trainer = TrainerHost.bond(folder.getRoot());
        // The battery is set before the connection, and the screen's 55% is checked against this
        // value.
        trainer.setBattery(55);
        TrainerHost.connect(FreshInstall.service(JogDeviceService.class));
        // The table names 1.03.00 as the latest firmware, which is above the 1.02.00 the trainer
        // shows below. That gap is what the dialog check relies on.
        ManagerProvider.getFirmwareChecker(RuntimeEnvironment.getApplication()).storeFirmwareInfo(
                "{\"Android\":{\"LatestVersionCode\":\"1\",\"SupportedDevices\":{\"0\":{\"Other\":"
                        + "{\"LatestFirmVersion\":\"1.03.00\"}}}}}");

        ActivityController<DeviceInfoActivity> shown = Robolectric.buildActivity(DeviceInfoActivity.class).setup();
        DeviceInfoActivity screen = shown.get();
        // The battery arrives from the trainer after the screen is built, so the test waits on it,
        // and the other fields are read only after this.
        TrainerHost.await(() -> "55%".contentEquals(((TextView) screen.findViewById(R.id.textViewBattery)).getText()));
        assertEquals("SSE-BTR1", text(screen, R.id.textViewDeviceName));
        assertEquals("BTR1-0001", text(screen, R.id.textViewDeviceId));
        assertEquals("1.02.00", text(screen, R.id.textViewFirmwareVersion));
        assertEquals("JP", text(screen, R.id.textViewRegion));
        assertEquals("55%", text(screen, R.id.textViewBattery));
        DialogFragment offer = (DialogFragment) screen.getFragmentManager()
                .findFragmentByTag(DeviceInfoActivity.TAG_VERSION_CHECK_DIALOG);
        assertNotNull(offer);

        // once closed, the offer does not come back when the screen refreshes
        offer.dismiss();
        shown.pause().resume();
        // Runs what the resume posted, so a dialog shown again on refresh would already be in the
        // fragment manager by the check.
        ShadowLooper.idleMainLooper();
        assertNull(screen.getFragmentManager().findFragmentByTag(DeviceInfoActivity.TAG_VERSION_CHECK_DIALOG));
    }

    /**
     * Reads a TextView's text as a String. The screen must hold a TextView under that id, or the
     * cast throws.
     */
    private static String text(DeviceInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
