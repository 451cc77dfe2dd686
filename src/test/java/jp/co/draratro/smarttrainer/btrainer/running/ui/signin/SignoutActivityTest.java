/*
 * Drives the sign-out screen under Robolectric for a signed-in account profile. A first instance
 * is dismissed through the confirmation's negative button. A second instance confirms, and the
 * test then drains the application's started-service queue until it finds the Logout request. The
 * sync dialog screen is built on its own and checked to keep its dialog open.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.signin;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationService;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignoutActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    /**
     * Sign-out asks first: "no" leaves the screen, "yes" hands the sign-out to the server's
     * service; the sync dialog's screen shows its dialog.
     */
    @Test
    public void signsOutOnlyWhenConfirmed() throws Exception {
        InstalledApp.setUp();
        FreshInstall.accountProfile("runner@example.com");

        SignoutActivity kept = Robolectric.buildActivity(SignoutActivity.class).setup().get();
        assertNotNull(kept.getFragmentManager().findFragmentByTag(SignoutActivity.TAG_CONFIRM_DLG));
        kept.onNegativeButtonClick(SignoutActivity.TAG_CONFIRM_DLG);
        assertTrue(kept.isFinishing());

        // A second instance is needed because the first one is already finishing after the
        // negative answer.
        SignoutActivity activity = Robolectric.buildActivity(SignoutActivity.class).setup().get();
        activity.onPositiveButtonClick(SignoutActivity.TAG_CONFIRM_DLG);
        Intent logout;
        // Other services may be started before the logout one, so the loop skips them. If no
        // Logout intent was started, getNextStartedService runs out and returns null, and the test
        // fails on that null intent.
        do {
            logout = shadowOf(activity.getApplication()).getNextStartedService();
        } while (!"Logout".equals(logout.getAction()));
        assertEquals(JogServerCommunicationService.class.getName(), logout.getComponent().getClassName());

        SyncDialogActivity sync = Robolectric.buildActivity(SyncDialogActivity.class).setup().get();
        assertNotNull(sync.getFragmentManager().findFragmentByTag(SyncDialogActivity.TAG_DIALOG));
        assertFalse(sync.isFinishing());
    }
}
