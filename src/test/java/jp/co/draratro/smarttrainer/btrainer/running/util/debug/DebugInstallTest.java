/*
 * Base class for the debug screen tests. Each test gets the FreshInstall rule, a temporary folder,
 * and the Robolectric application with TrainerHost installed as a shadow. Before each test the
 * package is marked debuggable and a guest profile is made. The static helpers wait for a
 * condition, read the next started activity and click a debug menu preference, while storedRuns
 * lists the active user's runs.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fresh install of a debuggable build for the debug screens' tests, with the app's services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrainerHost.class)
abstract class DebugInstallTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final Application app = RuntimeEnvironment.getApplication();

    /** A fresh install of a debuggable build, with the guest profile that the first start makes. */
    @Before
    public void debuggableFreshInstall() throws Exception {
        // The flag is set on Robolectric's package info, so code that checks FLAG_DEBUGGABLE sees
        // a debug build. It is set before the profile is made and before any test builds a screen.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        FreshInstall.guestProfile();
    }

    /**
     * The condition is checked again after settle returns, so the test fails if it still does not
     * hold.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        FreshInstall.settle(condition);
        assertTrue(condition.call());
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void click(DebugMenuFragment menu, String key) {
        // Calls the fragment's preference click handler directly, passing the preference found by
        // key.
        menu.onPreferenceTreeClick(menu.getPreferenceScreen(), menu.findPreference(key));
    }

    /** The active user's stored runs. */
    List<WorkoutSummary> storedRuns() {
        List<WorkoutSummary> runs = ManagerProvider.getResultStore2(app).getResultsByUserId(
                ManagerProvider.getActivePlanStore(app).getUserId());
        // The store answers null when the user has no runs. An empty list lets callers compare
        // sizes and read entries without a null check.
        return runs == null ? new ArrayList<WorkoutSummary>() : runs;
    }
}
