/*
 * Robolectric tests of how the launch screens route. Each test writes the settings-store state
 * that routing reads, builds a LauncherActivity or ExternalLauncherActivity from a chosen intent,
 * and checks the class, action and extras of the activity intent it starts.
 * FreshInstall.nextScreen does the waiting: it idles the main looper in 100 ms steps, up to 300 of
 * them, until an activity start is queued. Some routes are followed further by building the next
 * screen from the returned intent. Runs come from a RunningRecorder backup or from StoredRun, and
 * are read back through ManagerProvider's result store.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.JogApplication;
import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.service.backup.RunningRecorder;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.StoredRun;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough.RunthroughActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.EulaActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * The default constructor starts the app's services before each test, so the binds and starts
     * the launcher makes reach this test's service instances.
     */
    @Rule
    public final FreshInstall install = new FreshInstall();

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsStore settings;

    @Before
    public void storedSettings() {
        // JUnit rules wrap @Before methods, so the rule has already cleared ManagerProvider's
        // static fields; this is the store the activities read in this test.
        settings = ManagerProvider.getSettingsStore(app);
    }

    /**
     * setClass aims the given intent at LauncherActivity and keeps its action, data and extras.
     * Only create() runs. The result is null if no activity starts within nextScreen's wait.
     */
    private Intent launch(Intent intent) throws Exception {
        return FreshInstall.nextScreen(Robolectric.buildActivity(LauncherActivity.class,
                intent.setClass(app, LauncherActivity.class)).create().get());
    }

    /** The state in which the launcher itself routes: a Chinese install, agreed and migrated. */
    private void migratedChineseInstall(boolean runthrough, boolean setup) {
        settings.setLivingCountryCode("CN");
        settings.setAcceptedEulaVersion("CN", 1);
        // The current version code means the launcher does not route to MigrationActivity, which
        // MigrationActivityTest shows it does when this is unset.
        settings.setMigratedVersion(AppInfo.getVersionCode(app));
        // With these two flags false/false the route is the walkthrough, with true/false it is
        // setup, and with true/true it is the main screen, as startRoutesByTheUsersProgress
        // checks.
        settings.setRunthroughComplete(runthrough);
        settings.setIswCompleted(setup);
    }

    /**
     * The app boots from its manifest (storage, notification channel, both receivers, its fonts),
     * and a first start opens the agreement, which asks for the country and checks the migration;
     * once it is accepted and the setup done, the next start opens the main screen.
     */
    @Test
    public void firstStartBootsTheAppAndOpensTheAgreement() throws Exception {
        // The cast depends on Robolectric building the manifest's application class.
        JogApplication jog = (JogApplication) app;
        for (Typeface font : new Typeface[] {jog.getSstRomanTypeface(), jog.getSstUiLightTypeface(),
                jog.getSstUiBoldTypeface(), jog.getSmaExtraLightTypeface(), jog.getSmaThinTypeface()}) {
            assertNotNull(font);
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The id must match the one the application creates when it boots, or this lookup returns
        // null.
        assertNotNull(notifications.getNotificationChannel("channel_smash"));
        // The receivers are matched by action alone, so these strings must equal the manifest's
        // filter actions.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("ActionTrainingAlarm")));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(
                "jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_WORKOUT_RESULT")));

        // Nothing has been written to the fresh store, so no country, agreement or migrated
        // version is recorded, and all three agreement extras are expected true.
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        System.out.println("first run: " + next.getComponent().getShortClassName());
        assertEquals(EulaActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(EulaActivity.EXTRA_KEY_SELECT_COUNTRY, false));
        assertTrue(next.getBooleanExtra(EulaActivity.EXTRA_KEY_CHECK_MIGRATION, false));
        assertTrue(next.getBooleanExtra(EulaActivity.EXTRA_KEY_INITIALIZE_UNIT_TYPE, false));

        // The agreement accepted (its box ticked, Next pressed) and the migration, walkthrough
        // and setup done, the next start opens the main screen.
        InstalledApp.start();
        // Built from the launcher's intent so it gets the same three extras; setup() takes it
        // through create, start and resume.
        EulaActivity agreement = Robolectric.buildActivity(EulaActivity.class, next).setup().get();
        // The clicks are made only after the splash layout is gone.
        FreshInstall.settle(() -> agreement.findViewById(R.id.layoutSplash).getVisibility() == View.GONE);
        agreement.findViewById(R.id.checkBoxAgreement).performClick();
        agreement.findViewById(R.id.buttonNext).performClick();
        // Runs the posted work so the upload dialog fragment has been added before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // the automatic upload is asked first
        DialogFragment upload = (DialogFragment) agreement.getFragmentManager().findFragmentByTag("TAG_AUTO_UPLOAD_DIALOG");
        ((AlertDialog) upload.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The migrated version is still unset here, so the agreement leads on to
        // MigrationActivity.
        assertEquals(MigrationActivity.class.getName(), FreshInstall.nextScreen(agreement).getComponent().getClassName());
        InstalledApp.setUp();
        // The migration is recorded directly instead of running MigrationActivity, so the next
        // launch skips it.
        settings.setMigratedVersion(AppInfo.getVersionCode(app));
        next = launch(new Intent(Intent.ACTION_MAIN));
        System.out.println("after setup: " + next.getComponent().getShortClassName());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The walkthrough comes first, then setup, then the main screen; the device service starts
     * with each, told to wait for a connection until the walkthrough is done.
     */
    @Test
    public void startRoutesByTheUsersProgress() throws Exception {
        migratedChineseInstall(false, false);
        // The walkthrough intent carries KEY_IS_IN_ISW, marking that it is part of the first
        // setup.
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(RunthroughActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("KEY_IS_IN_ISW", false));
        Intent service;
        // Drains the queued service starts until the device service's start. getNextStartedService
        // returns null once the queue is empty, so if that start is missing this fails with a
        // NullPointerException.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!JogDeviceService.class.getName().equals(service.getComponent().getClassName()));
        // Told to wait for a connection because the walkthrough is not yet complete.
        assertTrue(service.getBooleanExtra("extra_key_wait_connect", false));

        // The same store is rewritten in place, and each launch builds a new launcher that reads
        // it again.
        migratedChineseInstall(true, false);
        assertEquals(SetupActivity.class.getName(), launch(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());

        migratedChineseInstall(true, true);
        next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("jp.co.draratro.smarttrainer.action.NORMAL", next.getAction());
        assertTrue(next.getBooleanExtra("KEY_SHOW_SPLASH", false));
    }

    /**
     * A run cut short (the app killed) after the running service's recorder backed it up is
     * restored at the next start behind ParseLogActivity: stored with the backup's distance and
     * time, the backup removed, then the main screen with the launch's action.
     */
    @Test
    public void anInterruptedRunIsStoredAtTheNextStart() throws Exception {
        migratedChineseInstall(true, true);
        // The id of the active guest profile, which is the user under whose id the restored run is
        // looked up below.
        long user = FreshInstall.guestProfile();
        // 14 s at 3.5 m/s, recorded as the service records it; stop writes the backup at once,
        // as the auto-save does every 30 s
        RunningRecorder recorder = new RunningRecorder(app);
        recorder.start(WorkoutCodeType.FREE.toString(), WorkoutType.FREE.toString(), WorkoutType.FREE.toString());
        // The start is set 14000 ms back, which is the elapsed time the stored run must show.
        recorder.setStartTime(System.currentTimeMillis() - 14000);
        for (int second = 1; second <= 14; second++) {
            RunStats sample = new RunStats();
            // Sample s has distance 3.5 × s, so the last one (s = 14) gives 49.0 m, the total
            // checked below.
            sample.setDistance(3.5 * second);
            // Latitude steps 0.00003 degrees a second, about 3.3 m, close to the 3.5 m added to
            // the distance.
            recorder.setCurrentPoint(new GpsPoint(0, 35.0 + 0.00003 * second, 139.0));
            recorder.setCurrentStats(sample);
            // Offsets run from 1000 to 14000 ms, one per sample.
            recorder.commitPending(second * 1000L);
        }
        recorder.stop(System.currentTimeMillis());
        File backup = new File(ManagerProvider.getBackupDataAccessor(app).getLogDirectory() + "backup");
        // The wait lasts until the backup's wos file has content, so the launcher below sees a
        // backup to restore.
        FreshInstall.settle(() -> new File(backup, "wos").length() > 0);

        // A backup on disk sends the launcher to ParseLogActivity before any other route.
        Intent parse = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(ParseLogActivity.class.getName(), parse.getComponent().getClassName());
        Intent next = FreshInstall.nextScreen(Robolectric.buildActivity(ParseLogActivity.class, parse).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("jp.co.draratro.smarttrainer.action.NORMAL", next.getAction());
        // Exactly one run is expected under the guest's id, so the backup is stored once.
        List<WorkoutSummary> runs = ManagerProvider.getResultStore2(app).getResultsByUserId(user);
        assertEquals(1, runs.size());
        assertEquals(49.0, runs.get(0).getTotalDistance(), 0.001);
        assertEquals(14000, runs.get(0).getElapsedTime());
        // The backup's removal is awaited because it can lag the screen change; settle gives up
        // silently after its rounds, so the assert then reports a backup that outlasted the wait.
        FreshInstall.settle(() -> !backup.exists());
        assertFalse(backup.exists());
    }

    /**
     * Launches with the given mode and result id and keeps only the action of the main-screen
     * intent.
     */
    private String actionFor(int mode, long resultId) throws Exception {
        return launch(new Intent(BaseStartupActivity.ACTION_LAUNCH_APPLICATION)
                .putExtra(BaseStartupActivity.EXTRA_KEY_LAUNCH_MODE, mode)
                .putExtra(BaseStartupActivity.EXTRA_KEY_RESULT_ID, resultId)).getAction();
    }

    /** The run that the main screen opened by the start shows on the result screen it opens. */
    private WorkoutSummary resultOpenedBy(Intent main) throws Exception {
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen, given a result action, opens WorkoutResultActivity by itself.
        Intent result = FreshInstall.nextScreen(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        assertEquals(WorkoutResultActivity.class.getName(), result.getComponent().getClassName());
        WorkoutResultActivity screen = Robolectric.buildActivity(WorkoutResultActivity.class, result).setup().get();
        // The result loads after setup, so it is read only once the screen holds it.
        StoredRun.waitFor(() -> screen.getWorkoutResult() != null);
        return screen.getWorkoutResult().getWorkoutSummary();
    }

    /**
     * A notification's launch mode and a link's view pick the action that the main screen opens
     * with: a result, the voice memos, device info, the audio settings, the plan, or the normal one.
     * A notified run and a checked one open on their result screens.
     */
    @Test
    public void launchModesAndLinksPickTheMainScreensAction() throws Exception {
        migratedChineseInstall(true, true);
        InstalledApp.setUp();
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 24 * 3600 * 1000L;
        // Two runs with distinct distances and start times: 7300 over 40 minutes (2,400,000 ms)
        // two days back, and 4150 over 25 minutes one day back.
        WorkoutSummary notified = StoredRun.store(app, System.currentTimeMillis() - 2 * day, 7300, 40 * 60 * 1000);
        WorkoutSummary checked = StoredRun.store(app, System.currentTimeMillis() - day, 4150, 25 * 60 * 1000);
        Intent result = launch(new Intent(BaseStartupActivity.ACTION_LAUNCH_APPLICATION)
                .putExtra(BaseStartupActivity.EXTRA_KEY_LAUNCH_MODE, BaseStartupActivity.EXTRA_VALUE_WORKOUT_RESULT)
                .putExtra(BaseStartupActivity.EXTRA_KEY_RESULT_ID, notified.getId()));
        assertEquals("jp.co.draratro.smarttrainer.action.WORKOUT_RESULT", result.getAction());
        // The 7300 distance shows that the result screen opened the notified run, not the checked
        // one.
        assertEquals(7300.0, resultOpenedBy(result).getTotalDistance(), 0.001);
        // Result mode with id -1 gives the voice list, and with id 0 the normal action, so the id,
        // not only the mode, picks the route.
        assertEquals("jp.co.draratro.smarttrainer.action.VOICE_LIST",
                actionFor(BaseStartupActivity.EXTRA_VALUE_WORKOUT_RESULT, -1L));
        assertEquals("jp.co.draratro.smarttrainer.action.NORMAL",
                actionFor(BaseStartupActivity.EXTRA_VALUE_WORKOUT_RESULT, 0L));
        assertEquals("jp.co.draratro.smarttrainer.action.DEVICE_INFO",
                actionFor(BaseStartupActivity.EXTRA_VALUE_LOW_BATTERY, 0L));
        assertEquals("jp.co.draratro.smarttrainer.action.BLUETOOTH_SETTING",
                actionFor(BaseStartupActivity.EXTRA_VALUE_MEDIA_AUDIO_SETTING, 0L));
        assertEquals("jp.co.draratro.smarttrainer.action.WORKOUT_PLAN",
                actionFor(BaseStartupActivity.EXTRA_VALUE_WORKOUT_PLAN, 0L));
        assertEquals("jp.co.draratro.smarttrainer.action.NORMAL",
                actionFor(BaseStartupActivity.EXTRA_VALUE_LOW_STORAGE, 0L));

        // The link's time is copied into the start-time extra even though no stored run starts at
        // 5000.
        Intent link = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "jp.co.draratro.smarttrainer.btrainer.running://open?view=check&time=5000&id=3&tab=lap")));
        assertEquals("jp.co.draratro.smarttrainer.action.WORKOUT_RESULT", link.getAction());
        assertEquals(5000L, link.getLongExtra("KEY_INTENT_RESULT_ORIGINAL_START_TIME", 0));
        // This link has no id, only the checked run's start timestamp, and the result screen still
        // opens that run.
        Intent check = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "jp.co.draratro.smarttrainer.btrainer.running://open?view=check&time=" + checked.getStartTimestamp() + "&tab=lap")));
        assertEquals(checked.getId(), resultOpenedBy(check).getId());
        // A link with another scheme and host falls back to the normal action.
        Intent foreign = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/?view=check")));
        assertEquals("jp.co.draratro.smarttrainer.action.NORMAL", foreign.getAction());
    }

    /**
     * A launch from outside the app (another app's intent or the trainer's NFC tag) waits until
     * the device service is bound, then routes as the launcher does, keeping the launch mode.
     */
    @Test
    public void externalLaunchRoutesOnceTheDeviceServiceIsBound() throws Exception {
        migratedChineseInstall(true, true);
        Intent launch = new Intent(BaseStartupActivity.ACTION_LAUNCH_APPLICATION)
                .setClass(app, ExternalLauncherActivity.class)
                .putExtra(BaseStartupActivity.EXTRA_KEY_LAUNCH_MODE, BaseStartupActivity.EXTRA_VALUE_LOW_BATTERY);
        // Only create() runs: the device service is not bound yet, so no screen is started.
        ExternalLauncherActivity activity = Robolectric.buildActivity(ExternalLauncherActivity.class, launch).create().get();
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // A second instance taken through setup() gets the bind and goes on; the low-battery mode
        // gives DEVICE_INFO, as in the launcher's own routing.
        Intent next = FreshInstall.nextScreen(Robolectric.buildActivity(ExternalLauncherActivity.class, launch).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("jp.co.draratro.smarttrainer.action.DEVICE_INFO", next.getAction());
    }
}
