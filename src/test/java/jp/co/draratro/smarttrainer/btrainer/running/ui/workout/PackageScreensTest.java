/*
 * Walks the workout plan package flow on a Japanese-locale device. It goes from the main screen's
 * drawer to the training menu, then the package selector, the confirmation, the start-date
 * calendar, and finally the progress and detail screens. Each screen is built by Robolectric from
 * the intent the previous one started, and the main looper is idled after each build or click so
 * posted work runs. Server responses come from ServerJobsTest, started once for the class and
 * switched on in the test, while VoicePackDownloadTest serves the package's voice files. The
 * scheduled start time and one stored run then feed the checks on done state and on week-two
 * dates.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.VoicePackDownloadTest;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerJobsTest;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPagerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.StoredRun;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.calendar.PackageCalendarActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.confirm.ConfirmWorkoutPlanPackageActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.confirm.WorkoutListItemView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailScheduleListItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackagePlanFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.SelectWorkoutPlanPackageActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageScreensTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    private Application app;

    /**
     * Runs once before any test of the class, ahead of the per-test rule and setup.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        ServerJobsTest.startStandIn();
    }

    @Before
    public void startApp() throws Exception {
        // The application returned here is kept for the repositories, data service and date
        // formatting used in the test.
        app = InstalledApp.setUp();
    }

    /**
     * Clicks one row of the ListView inside the fragment with the given id. The row's view is
     * built through the adapter so performItemClick gets a real child view and item id. The
     * one-second idle lets the resulting list change or activity start be posted before the next
     * step.
     */
    private static void tapRow(Activity activity, int fragmentId, int row) {
        ListView list = (ListView) activity.getFragmentManager().findFragmentById(fragmentId).getView()
                .findViewById(R.id.listViewPlan);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * On a Japanese phone the training menu's package row leads to the package, its confirmation
     * (which asks for a trainer until one is registered) and its calendar, whose OK fetches the
     * missing voice pack from the service stand-in and opens the progress screen: a run of the
     * first plan shows as done there, and the progress and detail screens place the second plan a
     * week after the first, with the rest days between.
     */
    @Test
    @Config(qualifiers = "ja-rJP")
    public void aPackageIsChosenConfirmedScheduledAndFollowed() throws Exception {
        ServerJobsTest.useServer();
        // Three downloads are registered under the package's key: the bare key with one byte, the
        // package zip with its JSON contents list and the v_wop01_start voice, and the common zip
        // with v_common_go.
        VoicePackDownloadTest.put("WOPP00010003JA", new byte[1]);
        VoicePackDownloadTest.put("WOPP00010003JA/WOPP00010003", VoicePackDownloadTest.zip("WOPP0001-0003-WOP01.json",
                "{\"Contents\":[\"v_wop01_start\"]}", "v_wop01_start", "voice"));
        VoicePackDownloadTest.put("WOPP00010003JA/WUCD", VoicePackDownloadTest.zip("v_common_go", "voice"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        main.findViewById(R.id.drawerMenuTrainingMenu).performClick();
        // FreshInstall.nextScreen supplies the intent the main screen started from the drawer
        // click, so the menu opens as that click requested.
        SelectWorkoutPlanActivity menu = Robolectric.buildActivity(SelectWorkoutPlanActivity.class,
                FreshInstall.nextScreen(main)).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The first grid item of the premium fragment opens the package selector checked in the
        // next lines.
        menu.mPremiumFragment.mLinearLayout.getGridItemViewAt(0).performClick();
        SelectWorkoutPlanPackageActivity select = Robolectric.buildActivity(SelectWorkoutPlanPackageActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Row 0 of the category list fills the package list, and row 0 of that list is package
        // WOPP0001-0003, as the extra asserted below shows.
        tapRow(select, R.id.fragmentSelectCategory, 0);
        tapRow(select, R.id.fragmentSelectPackage, 0);
        Intent confirm = shadowOf(select).getNextStartedActivity();
        assertEquals(ConfirmWorkoutPlanPackageActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("WOPP0001-0003", confirm.getStringExtra(ConfirmWorkoutPlanPackageActivity.KEY_PACKAGE_ID));

        // Without a registered trainer the premium package asks for one.
        ConfirmWorkoutPlanPackageActivity confirming = Robolectric.buildActivity(ConfirmWorkoutPlanPackageActivity.class,
                confirm).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        confirming.findViewById(R.id.buttonConfirm).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The conduct-device dialog shows that the confirm click was held back because no trainer
        // is registered yet.
        assertTrue(confirming.getFragmentManager().findFragmentByTag("") instanceof ConductDeviceDialogFragment);
        DeviceInfo trainer = new DeviceInfo();
        // Saving a device record straight into the repository is enough for the second confirm
        // click to start the calendar instead of asking again.
        trainer.setDeviceId("SSE-BTR1-0001");
        ManagerProvider.getDeviceInfoRepository(app).saveDeviceInfo(trainer);
        confirming.findViewById(R.id.buttonConfirm).performClick();

        // With one, the calendar's OK asks to download the package's voices, and once they are in, schedules it.
        PackageCalendarActivity calendar = Robolectric.buildActivity(PackageCalendarActivity.class,
                shadowOf(confirming).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // its month pages, from this month on, to pick the start date in
        assertTrue(((ViewPager) calendar.findViewById(R.id.calendarPager)).getAdapter().getCount() > 0);
        // OK raises the download question tagged TAG_DIALOG_DOWNLOAD, because the package's voices
        // are not installed yet.
        calendar.findViewById(R.id.buttonOK).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DialogFragment question = (DialogFragment) calendar.getFragmentManager().findFragmentByTag("TAG_DIALOG_DOWNLOAD");
        ((AlertDialog) question.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition holds once the calendar has started its next activity. peek leaves that
        // intent queued for getNextStartedActivity on the next line.
        FreshInstall.serve(() -> shadowOf(calendar).peekNextStartedActivity() != null);
        Intent progress = shadowOf(calendar).getNextStartedActivity();
        assertEquals(PackageProgressActivity.class.getName(), progress.getComponent().getClassName());
        // A separately initialised LocalizedDataService reads the package entry's start time for
        // the current user, and release closes it again after the single read.
        LocalizedDataService packages = new LocalizedDataService();
        packages.init(app);
        long start = packages.getEntry(new AccountManager(app).getUserId(), "WOPP0001-0003").getStartTime();
        packages.release(app);

        // The run is stored now with 3000 and an 18-minute time (1,080,000 ms), tagged with the
        // package, its first plan and its first workout, so that plan 0 reports DONE.
        StoredRun.store(app, System.currentTimeMillis(), 3000, 18 * 60 * 1000, "WOPP0001-0003", "WOP0001-0003-01",
                "WO0001-0003-01-01");
        PackageProgressActivity following = Robolectric.buildActivity(PackageProgressActivity.class, progress).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        BaseFragmentPagerAdapter plans = (BaseFragmentPagerAdapter) ((ViewPager) following.findViewById(R.id.pager)).getAdapter();
        assertEquals(ProgressState.DONE, ((PackagePlanFragment) plans.getItem(0)).getRunStatus());
        // One week is 7 * 24 * 3600 * 1000 = 604,800,000 ms, so week two begins at start +
        // 604,800,000. The L suffix keeps the product in long arithmetic.
        long week2 = start + 7 * 24 * 3600 * 1000L;
        assertEquals(DateUtils.formatDateMillis(week2, app), ((PackagePlanFragment) plans.getItem(1)).getDate());
        // The detail screen is built with no extras, so the rows checked below come from the
        // package that was just scheduled.
        DetailProgressActivity detail = Robolectric.buildActivity(DetailProgressActivity.class,
                new Intent(app, DetailProgressActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        LinearLayout rows = (LinearLayout) detail.getFragmentManager().findFragmentById(R.id.fragmentDetailList).getView()
                .findViewById(R.id.listViewPlan);
        // the term's header, week 1, its six rest days and week 2
        DetailScheduleListItem row = ((WorkoutListItemView) rows.getChildAt(8)).getItem();
        assertEquals("Week 2", row.getName());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(week2);
        // Calendar.MONTH is zero-based, hence the + 1 before the month and day of week two are
        // formatted.
        assertEquals(DateUtils.formatMonthDay(app, day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)),
                row.getDayString());
        // six weekly plans in all, the six weeks that the package card gives
        assertEquals("Week 6", ((WorkoutListItemView) rows.getChildAt(rows.getChildCount() - 1)).getItem().getName());
        // The training notification screen is built with the package id and a plan index of 1. The
        // test only requires that it sets up and idles without throwing.
        Robolectric.buildActivity(NotifyTrainingActivity.class, new Intent(app, NotifyTrainingActivity.class)
                .putExtra("WOPP_ID", "WOPP0001-0003").putExtra("WOP_INDEX", 1)).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }
}
