/*
 * Drives the workout result screen under Robolectric against a run that StoredRun writes to
 * storage, after the rule and a guest profile have prepared the app. Each screen test builds an
 * intent carrying the run's id and opens the activity through open, which blocks until the result
 * has loaded. It then checks a view, an outgoing intent or the next activity started. The last
 * test works on the result graph's plot data directly, with no activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphCommonData;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphData;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.common.CommonShareActivity;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutResultActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so runs are stored and opened under a guest profile on the fresh
     * install.
     */
    @Before
    public void startApp() throws Exception {
        FreshInstall.guestProfile();
    }

    /**
     * Runs create, start and resume, then polls until getWorkoutResult is non-null, because the
     * result can arrive after setup returns; tests read the result and its views only after this.
     */
    private WorkoutResultActivity open(Intent intent) throws Exception {
        final WorkoutResultActivity activity = Robolectric.buildActivity(WorkoutResultActivity.class, intent)
                .setup().get();
        StoredRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getWorkoutResult() != null;
            }
        });
        return activity;
    }

    /**
     * The screen finds the run by the id under KEY_INTENT_RESULT_ID; callers add further extras to
     * the returned intent.
     */
    private Intent resultIntent(WorkoutSummary run) {
        return new Intent(app, WorkoutResultActivity.class).putExtra(WorkoutResultActivity.KEY_INTENT_RESULT_ID,
                run.getId());
    }

    @Test
    public void showsTheRunsSummaryAndHandsItsTrackToTheMap() throws Exception {
        // Stores a run started an hour ago (3,600,000 ms) covering 5000 m in 25 minutes (25 × 60 ×
        // 1000 = 1,500,000 ms).
        WorkoutSummary run = StoredRun.store(app, System.currentTimeMillis() - 3600000, 5000, 25 * 60 * 1000);
        WorkoutResultActivity activity = open(resultIntent(run));

        assertEquals(run.getId(), activity.getWorkoutResult().getWorkoutSummary().getId());
        TextView distance = (TextView) activity.findViewById(R.id.log1).findViewById(R.id.textViewLogItemValue);
        // 5000 m shows as "5.00": kilometres with two decimals.
        assertEquals("5.00", distance.getText().toString());
        // The camera stands over the track, which runs 5 km north from its start.
        LatLng target = ((MapView) activity.findViewById(R.id.map)).getMap().getCameraPosition().target;
        // A degree of latitude is about 111 km, so 0.046 degrees is about 5.1 km, enough to admit
        // any point on the 5 km track.
        assertTrue(target.latitude >= StoredRun.START_LATITUDE && target.latitude <= StoredRun.START_LATITUDE + 0.046);
        assertEquals(StoredRun.START_LONGITUDE, target.longitude, 0.001);
    }

    @Test
    public void sharesTheResultsImageWithTheChosenApp() throws Exception {
        WorkoutSummary run = StoredRun.store(app, System.currentTimeMillis() - 3600000, 5000, 25 * 60 * 1000);
        WorkoutResultActivity result = open(resultIntent(run));
        // Registers a made-up target activity with the shadow package manager, with a filter for
        // ACTION_SEND of image/jpeg, so a share intent can resolve to it.
        ActivityInfo target = new ActivityInfo();
        target.packageName = "com.example.photos";
        target.name = "com.example.photos.ShareActivity";
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(target.packageName, target.name));
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/jpeg");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName(target.packageName, target.name), filter);

        // share does not send directly; it starts CommonShareActivity, which is then built from
        // that intent and sends when its share button is clicked.
        result.share(target);
        Intent shareIntent = shadowOf(result).getNextStartedActivity();
        assertEquals(CommonShareActivity.class.getName(), shareIntent.getComponent().getClassName());

        CommonShareActivity share = Robolectric.buildActivity(CommonShareActivity.class, shareIntent).setup().get();
        ((Button) share.findViewById(R.id.buttonShare)).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(target.name, sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("5.00"));
    }

    @Test
    public void backFromAPartnersLinkOpensItsPageOnTheServerStandIn() throws Exception {
        WorkoutSummary run = StoredRun.store(app, System.currentTimeMillis() - 3600000, 5000, 25 * 60 * 1000);
        String returnUrl = "https://runkeeper.com/user/activity/1";
        // With a return URL extra, back no longer just leaves; it opens that link's page.
        WorkoutResultActivity result = open(resultIntent(run).putExtra(WorkoutResultActivity.KEY_INTENT_RETURN_URL,
                returnUrl));

        result.onBackPressed();
        Intent link = shadowOf(result).getNextStartedActivity();
        assertEquals(RunkeeperLinkActivity.class.getName(), link.getComponent().getClassName());
        RunkeeperLinkActivity page = Robolectric.buildActivity(RunkeeperLinkActivity.class, link).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page's WebView is the content view's first child, and it loads the address mapped
        // through ServerUrls.onServer, not the raw return URL.
        assertEquals(ServerUrls.onServer(returnUrl), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aResultGraphPlotsEachSlotFromItsOwnSamples() {
        // As the result graphs' GraphView feeds a line: a sample every 10 s, at 10 s a slot.
        GraphCommonData common = new GraphCommonData();
        // Pitch 10 with samples at 0, 10, 20 and 30 spans 30, giving three slots, so the plot
        // holds 150, 160 and 170 and the sample at 30 gets no slot of its own.
        common.mPitchX = 10;
        GraphData line = new GraphData();
        line.add(0, 150);
        line.add(10, 160);
        line.add(20, 170);
        line.add(30, 180);

        line.createPlotDataList(common);
        assertArrayEquals(new float[] {150, 160, 170}, line.mPlotValueList, 0);
    }
}
