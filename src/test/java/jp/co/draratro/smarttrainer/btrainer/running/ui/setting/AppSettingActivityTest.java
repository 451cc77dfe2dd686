/*
 * Tests the app settings screen through its AppSettingFragment. It covers storing a toggled
 * preference, the entries that start other screens or ask a guest to sign in, and the service link
 * screen for a signed-in account. It also checks the device entries that follow a connected
 * trainer's firmware. Preferences are driven by calling their change listeners and
 * onPreferenceTreeClick directly, with the main looper idled afterwards so started activities and
 * dialogs are recorded.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.app.Application;
import android.content.Intent;
import android.preference.Preference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import standin.TrainerStandIn;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setting.link.ServiceLinkActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.opinionbox.V1Activity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough.RunthroughActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SigninActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    /**
     * Gives the bonded trainer in the firmware test a directory of its own, removed after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Idles the main looper for a second after setup, so the fragment's posted work runs before
     * its fields are read.
     */
    private static AppSettingFragment open() {
        AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity.mAppSettingFragment;
    }

    /**
     * Delivers a click on the preference with that key as the framework would, then idles, so the
     * resulting activity or dialog is in place for the assertion.
     */
    private static void click(AppSettingFragment settings, String key) {
        Preference preference = settings.getPreferenceScreen().findPreference(key);
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), preference);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * A setting that is changed is stored, the opinion box and the walkthrough open from their
     * entries, a guest is sent to sign in for a sync, and the service link screen
     * shows its web front.
     */
    @Test
    public void storesASettingAndOpensItsLinks() throws Exception {
        Application app = InstalledApp.setUp();
        UserSettings stored = new UserSettings();
        stored.init(app);
        // Reads the current value first and applies its opposite, so the stored value changes
        // whatever its default is.
        boolean upload = stored.isAutoUploadEnabled();

        AppSettingFragment settings = open();
        // The listener call follows the same path as a toggle, and the new value is read back
        // through a separate UserSettings.
        settings.mPrefAutoUpload.getOnPreferenceChangeListener().onPreferenceChange(settings.mPrefAutoUpload, !upload);
        assertEquals(!upload, stored.isAutoUploadEnabled());

        click(settings, "settings_opinion");
        assertEquals(V1Activity.class.getName(),
                shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName());
        click(settings, "settings_tutorial");
        assertEquals(RunthroughActivity.class.getName(),
                shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // A guest is asked to sign in before a sync; yes opens the sign-in.
        click(settings, "settings_manual_sync");
        // The dialog is found by its tag; onPositiveButtonClick with that same tag is what starts
        // SigninActivity.
        assertNotNull(settings.getFragmentManager().findFragmentByTag("TAG_SIGN_IN_REQUIRED"));
        settings.onPositiveButtonClick("TAG_SIGN_IN_REQUIRED");
        assertEquals(SigninActivity.class.getName(),
                shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // The link screen, as a signed-in user reaches it when a partner's link has expired.
        FreshInstall.accountProfile("runner@example.com");
        // The profile switches to a signed-in account before the link screen opens.
        Intent next = new Intent(app, ServiceLinkActivity.class);
        ServiceLinkActivity links = Robolectric.buildActivity(ServiceLinkActivity.class, next).setup().get();
        assertNotNull(links.getFragmentManager().findFragmentById(R.id.fragmentWebfront));
        // The screen stays open and shows its web front fragment.
        assertFalse(links.isFinishing());
    }

    /**
     * With the trainer connected, the settings offer what its firmware can do: on firmware 1.10
     * the heart-rate and guidance volume entries are enabled. Heart rate turned off can be turned
     * on again.
     */
    @Test
    @Config(shadows = TrainerHost.class)
    public void offersTheConnectedTrainersFirmwareFeatures() throws Exception {
        // Bonds a trainer whose state lives under the temporary folder and sets its firmware
        // before connecting, so the features are read from 1.10.00.
        TrainerStandIn trainer = TrainerHost.bond(folder.getRoot());
        trainer.setFirmware("1.10.00");
        TrainerHost.connect(FreshInstall.service(JogDeviceService.class));
        AppSettingFragment settings = open();
        // The device entries are enabled only once the trainer answers, so the test waits for that
        // before asserting.
        TrainerHost.await(() -> settings.mPrefDeviceHeartRate.isDeviceEnabled());
        assertTrue(settings.mPrefDeviceHeartRate.isDeviceEnabled());
        assertTrue(settings.mPrefDeviceGuidanceVolume.isDeviceEnabled());

        Preference.OnPreferenceChangeListener heartRate = settings.mPrefDeviceHeartRate.getOnPreferenceChangeListener();
        heartRate.onPreferenceChange(settings.mPrefDeviceHeartRate, settings.getString(R.string.id_txt_off));
        // Waits for the off value to reach the device controller, so the on change that follows
        // starts from heart rate off.
        TrainerHost.await(() -> settings.mDeviceController.getHeartRateSetting() == 0);
        heartRate.onPreferenceChange(settings.mPrefDeviceHeartRate, settings.getString(R.string.id_txt_on));
        // The change reaches the trainer asynchronously; the test waits until the trainer's
        // setting 12 reads 1 before asserting it.
        TrainerHost.await(() -> trainer.getSetting(12) == 1);
        assertEquals(1, trainer.getSetting(12));
    }
}
