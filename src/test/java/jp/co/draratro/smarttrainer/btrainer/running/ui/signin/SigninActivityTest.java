package jp.co.draratro.smarttrainer.btrainer.running.ui.signin;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerJobsTest;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    /** The service stand-in, set as the app's server before the app starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerJobsTest.startStandIn();
    }

    /**
     * Chooses the service and follows its page, which signs in at once: the address that it
     * returns to the app with. The stand-in serves the page over http, so the app hands it to the
     * browser.
     */
    private static String signIn(SigninActivity activity) throws Exception {
        activity.findViewById(R.id.buttonSigninSen).performClick();
        FreshInstall.serve(() -> shadowOf(activity).peekNextStartedActivity() != null);
        HttpURLConnection page = (HttpURLConnection) new URL(
                shadowOf(activity).getNextStartedActivity().getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        return page.getHeaderField("Location");
    }

    /**
     * Signing in with the service's account through its page makes that account the user's and
     * ends the screen as signed in; a code that the page did not give is refused. The sync dialog
     * then syncs with the service and says so.
     */
    @Test
    public void signsInWithTheServiceAndSyncs() throws Exception {
        ServerJobsTest.useServer();
        Application app = InstalledApp.setUp();
        long guest = ManagerProvider.getActivePlanStore(app).getUserId();

        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
        WebView web = activity.getWebView();
        // A code that the service never gave is refused, and the choice of service shows again.
        String back = signIn(activity);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.replaceAll("code=.*", "code=wrong"));
        FreshInstall.serve(() -> activity.mSelectFragment.getView().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.mSelectFragment.getView().getVisibility());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn(activity));
        FreshInstall.serve(activity::isFinishing);
        assertEquals(SigninActivity.RESULT_SIGNIN_SUCCEEDED, shadowOf(activity).getResultCode());
        assertNotEquals(guest, ManagerProvider.getActivePlanStore(app).getUserId());

        SyncDialogActivity sync = Robolectric.buildActivity(SyncDialogActivity.class).setup().get();
        FreshInstall.serve(sync::isFinishing);
        assertEquals(app.getString(R.string.id_txt_log_sync_completed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The sync dialog's screen turned while its synced dialog shows the full bar (1500 ms), and
     * again before the recreated dialog starts its sync (500 ms), still syncs and says so. The
     * screen is left during the first sync, so that the dialog keeps the result for its return.
     */
    @Test
    public void turnedWhileSyncingStillSyncs() throws Exception {
        ServerJobsTest.useServer();
        Application app = InstalledApp.setUp();
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        String back = signIn(signin);
        shadowOf(signin.getWebView()).getWebViewClient().shouldOverrideUrlLoading(signin.getWebView(), back);
        FreshInstall.serve(signin::isFinishing);

        ActivityController<SyncDialogActivity> turning = Robolectric.buildActivity(SyncDialogActivity.class).setup().pause();
        FreshInstall.serve(() -> turning.get().mDialog.mIsSyncCompleted);
        turning.resume().recreate().recreate();
        FreshInstall.serve(() -> turning.get().isFinishing());
        assertEquals(app.getString(R.string.id_txt_log_sync_completed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The sync dialog's screen left (its state saved) while the synced dialog shows the full bar
     * (1500 ms) still closes and says so.
     */
    @Test
    public void leftWhileTheSyncedBarShowsStillCloses() throws Exception {
        ServerJobsTest.useServer();
        Application app = InstalledApp.setUp();
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        String back = signIn(signin);
        shadowOf(signin.getWebView()).getWebViewClient().shouldOverrideUrlLoading(signin.getWebView(), back);
        FreshInstall.serve(signin::isFinishing);

        ActivityController<SyncDialogActivity> leaving = Robolectric.buildActivity(SyncDialogActivity.class).setup().pause();
        FreshInstall.serve(() -> leaving.get().mDialog.mIsSyncCompleted);
        leaving.resume().pause().stop().saveInstanceState(new Bundle());
        FreshInstall.serve(() -> leaving.get().isFinishing());
        assertEquals(app.getString(R.string.id_txt_log_sync_completed), ShadowToast.getTextOfLatestToast());
    }
}
