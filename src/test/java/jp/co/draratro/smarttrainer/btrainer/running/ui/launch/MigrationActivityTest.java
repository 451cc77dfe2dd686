/*
 * Robolectric tests of the two migration screens the launcher routes to. Each test runs under
 * FreshInstall with a Chinese install whose agreement is already accepted, so the launcher skips
 * the agreement. The migrated version and guest-data state set in each test choose between
 * MigrationActivity and GuestDataMigrationActivity. Each test then builds that screen from the
 * launcher's intent and checks the stored state it leaves and the screen it opens next.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;
import jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough.RunthroughActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MigrationActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsStore settings;

    @Before
    public void chineseInstall() {
        settings = ManagerProvider.getSettingsStore(app);
        settings.setLivingCountryCode("CN");
        settings.setAcceptedEulaVersion("CN", 1);
    }

    /**
     * The intent is used as given, so it must already name LauncherActivity.
     */
    private Intent open(Intent intent) throws Exception {
        return FreshInstall.nextScreen(Robolectric.buildActivity(LauncherActivity.class, intent).create().get());
    }

    /**
     * A first start migrates the stored data behind the progress dialog, records the version it
     * migrated to, and goes on to the walkthrough.
     */
    @Test
    public void dataMigrationRecordsItsVersionAndGoesOn() throws Exception {
        // The migrated version is unset, so the launcher routes to the data migration first.
        Intent migration = open(new Intent(app, LauncherActivity.class));
        assertEquals(MigrationActivity.class.getName(), migration.getComponent().getClassName());

        Intent next = FreshInstall.nextScreen(Robolectric.buildActivity(MigrationActivity.class, migration).setup().get());
        // The current version code is recorded once the migration screen has finished.
        assertEquals(AppInfo.getVersionCode(app), settings.getMigratedVersion());
        assertEquals(RunthroughActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A guest's data left half moved to a signed-in account is moved again before the start goes
     * on, and the guest's state then reads as signed in.
     */
    @Test
    public void guestDataMigrationFinishesAnInterruptedMove() throws Exception {
        // The data migration is marked done, so only the guest-data state decides the route.
        settings.setMigratedVersion(AppInfo.getVersionCode(app));
        FreshInstall.guestProfile();
        // This account is made the active user, leaving the guest profile as the data to move.
        FreshInstall.accountProfile("runner@example.com");
        // This state marks the move as started but not finished, which the launcher routes to
        // GuestDataMigrationActivity.
        settings.setGuestDataState(SyncState.MOVING_GUEST_DATA);

        Intent migration = open(new Intent(app, LauncherActivity.class));
        assertEquals(GuestDataMigrationActivity.class.getName(), migration.getComponent().getClassName());

        Intent next = FreshInstall.nextScreen(Robolectric.buildActivity(GuestDataMigrationActivity.class, migration).setup().get());
        assertEquals(SyncState.SIGN_IN, settings.getGuestDataState());
        // The walkthrough follows because it has not been marked complete.
        assertEquals(RunthroughActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Turned while the guest's data is moved behind the progress dialog, the screen goes on once. */
    @Test
    public void guestDataMigrationGoesOnOnceWhenTheScreenTurns() throws Exception {
        settings.setMigratedVersion(AppInfo.getVersionCode(app));
        settings.setIswCompleted(true);
        FreshInstall.guestProfile();
        FreshInstall.accountProfile("runner@example.com");
        settings.setGuestDataState(SyncState.MOVING_GUEST_DATA);

        Intent migration = open(new Intent(app, LauncherActivity.class));
        ActivityController<GuestDataMigrationActivity> screen = Robolectric.buildActivity(GuestDataMigrationActivity.class, migration).setup();
        // Destroys and rebuilds the screen while the move is running, as a screen rotation does.
        screen.recreate();
        FreshInstall.nextScreen(screen.get());
        assertEquals(SyncState.SIGN_IN, settings.getGuestDataState());
        // A condition that never holds runs all 300 rounds, about 30 s of looper time, so a late
        // second start would have been queued.
        FreshInstall.settle(() -> false);
        // The first start was taken by nextScreen, so nothing left in the queue means the screen
        // went on exactly once.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
