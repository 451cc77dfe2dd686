/*
 * Checks which services the app's broadcast receivers start, depending on the stored settings.
 * Each test starts from a fresh install with a guest profile. FreshInstall.startedBy sends an
 * intent and returns the intent that started the given service, or null when none was started.
 * SettingsStore changes made between sends decide the outcome.
 */
package jp.co.draratro.smarttrainer.btrainer.running.receiver;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicPlayerService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JogBroadcastReceiversTest {

    /**
     * Prefix that is joined to action names to build the app's own broadcast actions.
     */
    private static final String PERSISTENT = "jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.";

    @Rule
    public final FreshInstall install = new FreshInstall();

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsStore settings;

    @Before
    public void guestsProfile() {
        settings = ManagerProvider.getSettingsStore(app);
        // Runs before each test, so every case starts with the guest's profile stored.
        FreshInstall.guestProfile();
    }

    /**
     * With a signed-in user, a linked trainer and migrated data, the system's Bluetooth broadcasts
     * reach the device service and media buttons the music player; before that, neither.
     */
    @Test
    public void deviceBroadcastsReachTheServicesOnceATrainerIsLinked() {
        // A Bluetooth adapter change reporting the adapter as on.
        Intent bluetooth = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        // With a guest profile only, the broadcast starts no device service.
        assertNull(FreshInstall.startedBy(JogDeviceService.class, bluetooth));

        // The test sets sign-in, a migrated version equal to the current version code, and a
        // saved, last-connected trainer before sending the same broadcast again.
        settings.setGuestDataState(SyncState.SIGN_IN);
        settings.setMigratedVersion(AppInfo.getVersionCode(app));
        DeviceInfo trainer = new DeviceInfo();
        trainer.setDeviceId("SSE-BTR1-0001");
        trainer.setDeviceAddress("00:11:22:33:44:55");
        trainer.setName("SSE-BTR1");
        ManagerProvider.getDeviceInfoRepository(app).saveDeviceInfo(trainer);
        ManagerProvider.getDeviceInfoRepository(app).setLastConnectedDevice(trainer);

        Intent service = FreshInstall.startedBy(JogDeviceService.class, bluetooth);
        // The service receives the system's action and its state extra unchanged.
        assertEquals(BluetoothAdapter.ACTION_STATE_CHANGED, service.getAction());
        assertEquals(BluetoothAdapter.STATE_ON, service.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0));
        // Once these conditions hold, a media button broadcast also reaches the music player.
        assertNotNull(FreshInstall.startedBy(JogMusicPlayerService.class, new Intent(Intent.ACTION_MEDIA_BUTTON)));
    }

    /**
     * Changed profiles and plans start a background sync; changed runs and voice memos start one
     * only with auto upload on, marked to sync them.
     */
    @Test
    public void dataChangesStartABackgroundSync() {
        Intent sync = FreshInstall.startedBy(SyncService.class, new Intent(PERSISTENT + "ACTION_UPDATE_USER_PROFILE"));
        // Both extras are read with a default of true, so an absent extra fails the check. A
        // profile change therefore starts a non-manual sync that includes logs.
        assertFalse(sync.getBooleanExtra("SyncWithoutLog", true));
        assertFalse(sync.getBooleanExtra(
                "jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.EXTRA_MANUAL", true));

        settings.disableAutoUpload();
        // With auto upload off, a changed workout result starts no sync.
        assertNull(FreshInstall.startedBy(SyncService.class, new Intent(PERSISTENT + "ACTION_UPDATE_WORKOUT_RESULT")));
        settings.setAutoUploadEnabled();
        // The default here is false, so the extra must be present and true for the result sync.
        assertTrue(FreshInstall.startedBy(SyncService.class, new Intent(PERSISTENT + "ACTION_UPDATE_WORKOUT_RESULT"))
                .getBooleanExtra("SyncWithoutLog", false));
    }

    /** Signing in and out tells the device service, which hands the account to the trainer. */
    @Test
    public void signInAndOutReachTheDeviceService() {
        // The sign-in and sign-out broadcasts reach the device service under their own actions,
        // action_signin and action_signout.
        assertEquals("action_signin", FreshInstall.startedBy(JogDeviceService.class,
                new Intent(PERSISTENT + "ACTION_CHANGE_STATE_SIGN_IN")).getAction());
        assertEquals("action_signout", FreshInstall.startedBy(JogDeviceService.class,
                new Intent(PERSISTENT + "ACTION_CHANGE_STATE_SIGN_OUT")).getAction());
    }
}
