package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.UpdateInfoDialogFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * A fresh install (with the FreshInstall rule, which grants Bluetooth) whose other permissions
 * are granted; set up, it has also been through the agreement, the walkthrough, the first-run
 * setup and the home tutorial, with a guest's profile, and has seen what is new.
 */
public final class InstalledApp {

    private InstalledApp() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        return app;
    }

    public static Application setUp() throws Exception {
        Application app = start();
        FreshInstall.guestProfile();
        UserSettings settings = new UserSettings();
        settings.init(app);
        settings.setLivingCountry("JP");
        settings.setRunthroughComplete(true);
        settings.setSetupCompleted(true);
        settings.setAppVersionCode(UpdateInfoDialogFragment.getShowVersion());
        settings.release(app);
        ViewPreferenceAccessor.setMainCoachingViewShown(app, true);
        return app;
    }
}
