/*
 * Walks the setup screen for a guest without a trainer, from the profile page through the device
 * check and sign-in to the completion page. It checks that finishing records setup as complete and
 * opens MainActivity. Each click is followed by a second of main-looper idling, so the page change
 * has happened before getCurrentPage is compared.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SigninActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    /**
     * After the agreement and the walkthrough: the profile is kept, a user without the trainer
     * skips to sign-in, signs in, and the last page leaves setup finished for the home screen.
     */
    @Test
    public void profileSkipSigninAndCompletionFinishSetup() throws Exception {
        Application app = InstalledApp.start();
        FreshInstall.guestProfile();
        UserSettings settings = new UserSettings();
        settings.init(app);
        // A living country and a completed walkthrough are stored first, and with them setup opens
        // on the profile page.
        settings.setLivingCountry("JP");
        settings.setRunthroughComplete(true);

        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(activity.mProfileFragment, activity.getCurrentPage());

        activity.findViewById(R.id.nextButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(activity.mDeviceCheckFragment, activity.getCurrentPage());
        // No trainer: the trainer's pages are skipped for the sign-in page.
        activity.findViewById(R.id.prevButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Prev on the device check page leads to sign-in, not back to the profile page.
        assertSame(activity.mSigninFragment, activity.getCurrentPage());

        activity.findViewById(R.id.buttonSigninSen).performClick();
        // Sign-in is started for a result, and receiveResult feeds RESULT_SIGNIN_SUCCEEDED back,
        // which moves setup on to the completion page.
        Intent signin = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
        shadowOf(activity).receiveResult(signin, SigninActivity.RESULT_SIGNIN_SUCCEEDED, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(activity.mCompleteFragment, activity.getCurrentPage());

        // Reaching the completion page does not set the ISW flag; only the finish button does.
        assertFalse(settings.isIswCompleted());
        activity.findViewById(R.id.buttonFinish).performClick();
        assertTrue(settings.isIswCompleted());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
