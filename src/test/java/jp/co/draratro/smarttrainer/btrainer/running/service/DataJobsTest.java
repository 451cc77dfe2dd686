/*
 * Drives the app's data layer under Robolectric on a fresh install, with the guest profile made
 * before each test and the ServerJobsTest server in use. The first test feeds the running
 * service's event handlers a short run, polls the result store until the saved run appears, and
 * reads its detail file back. The second stores one run, sets its link and sync state, and reads
 * it back. The third writes settings, a profile and a token through one set of objects, reads them
 * through fresh ones, and then checks the raw database rows.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.util.List;
import java.util.Timer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.MotionState;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerJobsTest;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.StoredRun;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;

/**
 * The data jobs from the app's start: the splash screen's preparation makes the guest profile,
 * then runs, settings, the profile and tokens go through the app's own services and stores.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    private Application app;

    @BeforeClass
    public static void startStandIn() throws Exception {
        ServerJobsTest.startStandIn();
    }

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServerJobsTest.useServer();
        // The guest profile, as the launcher's splash screen prepares it.
        FreshInstall.guestProfile();
    }

    /**
     * Returns the first column of the first row as a string. The assertion message is the SQL
     * itself, so a query that matches no row fails naming that query. Try-with-resources closes
     * the cursor even when the assertion throws.
     */
    private static String column(SQLiteDatabase db, String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            assertTrue(sql, cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    @Test
    public void aRunIsBackedUpRestoredSavedAndReadBack() throws Exception {
        // The readings are fed below as the sensor service sends them.
        BtrainerForRunningService running = FreshInstall.service(BtrainerForRunningService.class);
        // Runs what the service's creation posted to the main looper before the handlers are built
        // on the service.
        ShadowLooper.idleMainLooper();
        WorkoutEventHandler engine = new WorkoutEventHandler(running);
        SensorEventHandler sensors = new SensorEventHandler(running);
        // The run as start() and the engine's and sensors' callbacks record it.
        running.workoutRecorder.start("FREE", "plan", "workout");
        running.timer = new Timer();
        // The start at 1000, the ticks at 1000 through 5000 and the stop at 6000 keep the engine's
        // times from going backwards.
        engine.onStarted(1000L);
        MusicContent track = new MusicContent();
        track.setTitle("Song");
        track.setArtist("Singer");
        track.setAlbum("Record");
        new MusicEventHandler(running).onContentStarted(track);
        // There are five passes, one per tick. Second 1 gives latitude 35.0001 and distance 3.0,
        // and second 5 gives 35.0005 and 15.0. The distance is a running total, so the stored
        // total is the last value, 15.0, and the five fixes are the five GPS points checked below.
        for (int second = 1; second <= 5; second++) {
            Location location = new Location("gps");
            location.setLatitude(35.0 + second * 0.0001);
            location.setLongitude(139.0);
            sensors.onLocationUpdated(location);
            // Filled as JogSensorService fills it: the distance, then the speed, in these fields.
            JogSensorData reading = new JogSensorData();
            reading.setState(MotionState.RUN);
            reading.setDistance(second * 3.0);
            reading.setVelocity(3.0);
            sensors.onReadingAvailable(reading);
            engine.onTick(second * 1000L);
        }
        // Stopping writes the last backup and saves the run restored from it.
        engine.onStopped(6000L);
        long user = new AccountManager(app).getUserId();
        ResultStore2 results = ManagerProvider.getResultStore2(app);
        List<WorkoutSummary> runs = null;
        // The save completes off the test thread, so the store is polled every 20 ms with the main
        // looper idled each time, for at most 1500 passes (about 30 s). The loop ends as soon as
        // the list is non-null and non-empty.
        for (int i = 0; i < 1500 && ((runs = results.getResultsByUserId(user)) == null || runs.isEmpty()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, runs.size());
        assertEquals(15.0, runs.get(0).getTotalDistance(), 0.01);
        WorkoutDetail detail = new WorkoutDetail();
        detail.setWorkoutSummary(runs.get(0));
        // The detail is read from its file through the summary set on it, and true means the file
        // loaded.
        assertTrue(results.loadWorkoutFromFile(detail));
        assertEquals(5, detail.getGpsList().size());
        assertEquals("Song", detail.getMusicList().get(0).getTitle());
        assertEquals("Singer", detail.getMusicList().get(0).getArtist());
    }

    /** A run stored by the recorder, then marked as the So-net upload marks it once it is sent. */
    @Test
    public void anUploadedRunKeepsItsLink() {
        // Stores one run for the current user, and the test then works on the first run the store
        // returns for that user.
        StoredRun.store(app, 1700000000000L, 2000.0, 600000L);
        long user = new AccountManager(app).getUserId();
        ResultStore2 results = ManagerProvider.getResultStore2(app);
        WorkoutSummary run = results.getResultsByUserId(user).get(0);
        run.setAsicsLogLink("1");
        // Saving with the synced flag must keep the link set above and leave the extra data as it
        // was, which the reads below check.
        assertTrue(results.updateWorkoutSyncState(true, run));

        WorkoutSummary stored = results.getResultsByUserId(user).get(0);
        assertEquals("1", stored.getAsicsLogLink());
        assertEquals(run.getExtraData(), stored.getExtraData());
    }

    @Test
    public void settingsProfileAndTokensAreStoredAndReadBack() {
        // Each store is written between init and release. The reads further down use new objects,
        // so the values must come back from storage.
        UserSettings settings = new UserSettings();
        settings.init(app);
        settings.setDistanceUnit(DistanceUnit.mile);
        settings.setAutoPause(true);
        settings.release(app);
        CurrentWorkoutService profiles = new CurrentWorkoutService(app);
        profiles.init(app);
        RunningSession profile = profiles.getCurrentProfile();
        profile.setName("Runner");
        profile.setMaxHeartRate(186);
        profile.setRestingHeartRate(52);
        assertTrue(profiles.saveProfile(profile));
        assertTrue(profiles.setSonetToken("sonet-token"));
        profiles.release(app);

        UserSettings read = new UserSettings();
        read.init(app);
        assertEquals(DistanceUnit.mile, read.getDistanceUnit());
        assertTrue(read.isAutoPause());
        CurrentWorkoutService again = new CurrentWorkoutService(app);
        RunningSession stored = again.getCurrentProfile();
        assertEquals("Runner", stored.getName());
        assertEquals(186, stored.getMaxHeartRate());
        assertEquals(52, stored.getRestingHeartRate());
        assertEquals("sonet-token", again.getSonetToken());

        // The maximum heart rate and the token are kept encrypted.
        SQLiteDatabase db = SmashJogDatabase.getInstance(app).getReadableDatabase();
        String heartRate = column(db, "SELECT max_heart_rate FROM user_profile WHERE _id = ?",
                String.valueOf(stored.getId()));
        assertNotNull(heartRate);
        // The raw column is not null, yet it does not hold the plain number, so the rate is stored
        // in another form.
        assertFalse(heartRate.contains("186"));
        try (Cursor tokens = db.rawQuery("SELECT * FROM token", null)) {
            assertTrue(tokens.moveToFirst());
            // Every column of the first token row is checked. String.valueOf turns a null column
            // into the text "null", so an empty column passes instead of throwing.
            for (int i = 0; i < tokens.getColumnCount(); i++) {
                assertFalse(String.valueOf(tokens.getString(i)).contains("sonet-token"));
            }
        }
    }
}
