package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.EulaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrainerHost.class)
public class NfcLaunchTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A trainer's tag: one record wrapping a message that holds the given record. */
    private static Intent touched(NdefRecord inner) {
        NdefRecord outer = NdefRecord.createMime("application/vnd.bluetooth.ep.oob",
                new NdefMessage(inner).toByteArray());
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(outer)});
        return intent;
    }

    private Intent launch(Intent tag) throws Exception {
        // an install outside China (the stores outlive one test, so the country is stated)
        ManagerProvider.getSettingsStore(RuntimeEnvironment.getApplication()).setLivingCountryCode("JP");
        TrainerHost.bond(folder.getRoot());
        ExternalLauncherActivity launcher = Robolectric.buildActivity(ExternalLauncherActivity.class, tag).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EulaActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Touching the trainer's tag starts the app and hands the trainer's Bluetooth address
     * (reversed on the tag) and name to the next screen, which connects to it.
     */
    @Test
    public void aTrainersTagNamesTheTrainerToConnectTo() throws Exception {
        byte[] name = "SSE-BTR1".getBytes(StandardCharsets.US_ASCII);
        byte[] oob = new byte[8 + 2 + name.length];
        oob[0] = (byte) oob.length;
        byte[] address = {0x55, 0x44, 0x33, 0x22, 0x11, 0x00};
        System.arraycopy(address, 0, oob, 2, 6);
        oob[8] = (byte) (name.length + 1);
        oob[9] = 0x09;
        System.arraycopy(name, 0, oob, 10, name.length);

        Intent next = launch(touched(NdefRecord.createMime("application/vnd.bluetooth.ep.oob", oob)));
        assertEquals(TrainerHost.ADDRESS, next.getStringExtra(EulaActivity.EXTRA_KEY_DEVICE_ADDRESS));
        assertEquals("SSE-BTR1", next.getStringExtra("extra_key_device_name"));
    }

    /** A Bluetooth record too short to hold an address names no trainer. */
    @Test
    public void aShortRecordNamesNoTrainer() throws Exception {
        Intent next = launch(touched(NdefRecord.createMime("application/vnd.bluetooth.ep.oob", new byte[]{7, 0, 1})));
        assertNull(next.getStringExtra(EulaActivity.EXTRA_KEY_DEVICE_ADDRESS));
    }
}
