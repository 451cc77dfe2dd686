package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.calendar.PackageCalendarActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.confirm.ConfirmWorkoutPlanPackageActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.SelectWorkoutPlanPackageActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageScreensTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() throws Exception {
        FreshInstall.guestProfile();
    }

    private static void tapRow(Activity activity, int fragmentId, int row) {
        ListView list = (ListView) activity.getFragmentManager().findFragmentById(fragmentId).getView()
                .findViewById(R.id.listViewPlan);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aPackageIsChosenConfirmedScheduledAndFollowed() {
        SelectWorkoutPlanPackageActivity select = Robolectric.buildActivity(SelectWorkoutPlanPackageActivity.class,
                new Intent(app, SelectWorkoutPlanPackageActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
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
        assertTrue(confirming.getFragmentManager().findFragmentByTag("") instanceof ConductDeviceDialogFragment);

        // With one, the calendar schedules it once its voice contents are downloaded.
        PackageCalendarActivity calendar = Robolectric.buildActivity(PackageCalendarActivity.class,
                new Intent(app, PackageCalendarActivity.class).putExtra(PackageCalendarActivity.KEY_PACKAGE_ID,
                        "WOPP0001-0003")).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        calendar.onDownloadCompleted("WOPP0001-0003");
        Intent progress = shadowOf(calendar).getNextStartedActivity();
        assertEquals(PackageProgressActivity.class.getName(), progress.getComponent().getClassName());
        LocalizedDataService packages = new LocalizedDataService();
        packages.init(app);
        assertNotNull(packages.getEntry(new AccountManager(app).getUserId(), "WOPP0001-0003"));
        packages.release(app);
        Robolectric.buildActivity(PackageProgressActivity.class, progress).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Robolectric.buildActivity(DetailProgressActivity.class, new Intent(app, DetailProgressActivity.class)).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Robolectric.buildActivity(NotifyTrainingActivity.class, new Intent(app, NotifyTrainingActivity.class)
                .putExtra("WOPP_ID", "WOPP0001-0003").putExtra("WOP_INDEX", 1)).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }
}
