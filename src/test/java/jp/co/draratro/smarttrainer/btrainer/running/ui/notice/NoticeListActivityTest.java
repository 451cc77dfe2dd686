/*
 * Drives the notice list screen with notices stored the way the loader keeps them: headers parsed
 * from a list and saved, then each body written to a file in the download folder, parsed back and
 * saved. The screen is opened through IntentRouter from an app link, as a notice's own link would
 * be. One sequence then checks the rows, the detail pager, the web view's link handling, read
 * marking and the error for a missing notice. The order matters, because read state and the
 * started-activity queue carry over from step to step.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.notice;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore;
import jp.co.draratro.smarttrainer.btrainer.running.auth.IntentRouter;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.Notification2;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationBody;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;
import jp.co.draratro.smarttrainer.btrainer.running.ui.opinionbox.V1Activity;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

    /**
     * App-scheme link prefix; the view value that follows, such as notice_list or opinion_box,
     * names the screen to open.
     */
    private static final String LINK = "jp.co.draratro.smarttrainer.btrainer.running://open?view=";

    @Rule
    public final FreshInstall install = new FreshInstall();

    /** Keeps a fetched notice as the notice loader does: its header, then its body's file. */
    private static void store(Application app, String id, String body) throws Exception {
        ResultStore store = ManagerProvider.getResultStore(app);
        // The body file is named by the notice id; mkdirs creates the download folder, which a
        // fresh install may not have yet.
        File file = new File(StorageManager.getDownloadPath(), id);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The body becomes the single entry of a bodies array, tagged with the default
            // locale's language. That is the language the test later passes to loadUnreadRecords,
            // so body and lookup match.
            out.write(("{\"bodies\":[{\"lang\":\"" + Locale.getDefault().getLanguage() + "\"," + body + "}]}").getBytes("UTF-8"));
        }
        // The body is parsed back from the file, then saved with its id and path, in the same
        // order the loader uses.
        store.saveBodies(NotificationBody.parseBodies(id, file.getPath()), id, file.getPath());
    }

    /**
     * The stored notices are listed; one tapped opens in the detail, is marked read, and its link
     * leads where it names; back returns to the list. A notice gone from the store is reported.
     */
    @Test
    public void listsTheNoticesAndOpensOne() throws Exception {
        Application app = InstalledApp.setUp();
        // Each notice's distribution runs from 0 to the largest int, so both count as current and
        // the list shows two.
        assertTrue(ManagerProvider.getResultStore(app).saveHeaders(Notification2.parseList(
                "{\"Notifications\":[{\"ID\":\"n1\",\"type\":\"Event\",\"distribution\":{\"begin\":0,\"end\":2147483647}},"
                        + "{\"ID\":\"n2\",\"type\":\"Tips\",\"distribution\":{\"begin\":0,\"end\":2147483647}}]}")));
        // n1 has a plain url; n2 has html whose link is an app link to the opinion box, tapped
        // further down.
        store(app, "n1", "\"title\":\"Spring race\",\"message\":\"Sign up\",\"url\":\"https://example.com/race\"");
        store(app, "n2", "\"title\":\"Stretch\",\"message\":\"Before you run\",\"html\":\"<a href='" + LINK + "opinion_box'>tell us</a>\"");

        // A notice's link to the list, as the notice view routes it.
        IntentRouter router = new IntentRouter();
        router.init(app);
        router.setUrl(LINK + "notice_list");
        Intent open = router.createIntent(app);
        assertEquals(NoticeListActivity.class.getName(), open.getComponent().getClassName());
        // visible() attaches and lays out the views, which the list needs before getChildAt can
        // return rows.
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class, open).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is n2; an invisible read background marks it unread.
        View row = list.getChildAt(1);
        assertEquals("Stretch", ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.readBackground).getVisibility());

        row.performClick();
        assertEquals(View.VISIBLE, activity.mDetailLayout.getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.detailPager);
        // The pager opens at the same index as the tapped row.
        assertEquals(1, pager.getCurrentItem());
        // Only one of the two notices is still unread, so opening n2 marked it read in the store.
        assertEquals(1, ManagerProvider.getResultStore(app).loadUnreadRecords(System.currentTimeMillis(),
                ManagerProvider.getActivePlanStore(app).getUserId(), Locale.getDefault().getLanguage()).size());
        WebView web = (WebView) pager.getChildAt(1).findViewById(R.id.webNotice);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("tell us"));
        // Simulates a finished page load; the progress view must then be gone.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.progress).getVisibility());
        // An app link with opinion_box is routed to the opinion box screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LINK + "opinion_box");
        assertEquals(V1Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // a link that no installed app opens leaves the notice shown
        shadowOf(app).checkActivities(true);
        // With checkActivities on, a start that no activity resolves fails, and the market link
        // has none. The test carrying on past this call shows the client does not let that failure
        // escape.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=example");
        // Turned off again so later starts are not checked.
        shadowOf(app).checkActivities(false);

        // Back closes only the detail layer, not the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.mDetailLayout.getVisibility());
        // After idling, the list shows row 1 with its read background, reflecting the read mark
        // stored earlier.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.readBackground).getVisibility());

        // An id with no stored notice makes the screen show its error dialog fragment.
        activity.onNoticeClicked("gone");
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(NoticeListActivity.TAG_NOTICE_ERROR));
    }
}
