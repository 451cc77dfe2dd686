/*
 * Drives each debug screen on the debuggable install prepared by DebugInstallTest. Input files are
 * written into Robolectric's external storage before a screen is built, and the screen is rebuilt
 * when a new file must show up in its list. Actions are triggered by button clicks or list item
 * clicks, and the base class's await covers background work. All KML text comes from one builder
 * that wraps a coordinate string in a placemark whose description holds the run's fields as JSON.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug screens that the debug menu opens.
 */
public class DebugScreensTest extends DebugInstallTest {

    /** A file of the smash folder is encrypted through SecureUtil, and the copy decrypts back. */
    @Test
    public void encryptsAFileAndDecryptsItBack() throws Exception {
        // The encrypt screen works on the smash folder under external storage, so the folder is
        // created here before the screen is built.
        File smash = new File(Environment.getExternalStorageDirectory(), "smash");
        smash.mkdirs();
        byte[] plain = "lap 1 5:30/km, lap 2 5:12/km".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(smash, "run.txt").toPath(), plain);

        DebugEncryptActivity screen = Robolectric.buildActivity(DebugEncryptActivity.class).setup().get();
        screen.findViewById(R.id.buttonEncrypt).performClick();
        // The encrypted copy is written next to the source file with _enc appended to its name.
        byte[] encrypted = Files.readAllBytes(new File(smash, "run.txt_enc").toPath());
        // ISO-8859-1 maps every byte to exactly one char, so the check that the plain lap text is
        // absent works on arbitrary encrypted bytes.
        assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("5:30/km"));

        // The screen is built again so its file list includes the new _enc file.
        screen = Robolectric.buildActivity(DebugEncryptActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.fileListView);
        // List items are maps with a name key. Only the _enc entry is checked, and decrypting it
        // writes a copy with _dec appended.
        for (int i = 0; i < list.getCount(); i++) {
            if (((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("name").equals("run.txt_enc")) {
                list.setItemChecked(i, true);
            }
        }
        screen.findViewById(R.id.buttonDecrypt).performClick();
        assertArrayEquals(plain, Files.readAllBytes(new File(smash, "run.txt_enc_dec").toPath()));
    }

    /** Without a smash folder the screen says there is no file instead of listing. */
    @Test
    public void encryptScreenWithoutFilesSaysSo() throws Exception {
        // No smash folder is created in this test, so the screen has nothing to list.
        DebugEncryptActivity screen = Robolectric.buildActivity(DebugEncryptActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noFileTextView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fileListView).getVisibility());
    }

    /**
     * Wraps a space- or newline-separated list of longitude,latitude,altitude triples in a
     * single-placemark KML. The JSON description carries the title, the comment and the other
     * fields, with the comment's line break entity-escaped.
     */
    private static String kml(String coordinates) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml><Document><Placemark>"
                + "<description>{\"Date\":\"2026/5/3\",\"Time\":\"7:05\",\"Title\":\"Park loop\",\"Category\":0,"
                + "\"Condition\":0,\"Weather\":0,\"Feeling\":0,\"Comments\":\"easy&lt;br&gt;run\"}</description>"
                + "<LineString><coordinates>" + coordinates + "</coordinates></LineString>"
                + "</Placemark></Document></kml>";
    }

    /**
     * A KML route laid under a stored run's samples becomes a new stored run with the route's
     * title and length.
     */
    @Test
    public void createsALogFromAKmlRouteOverAStoredRun() throws Exception {
        // The dummy data supplies a stored run whose id is passed to the create-log screen as the
        // run the route is laid under.
        DummyWorkoutHelper.insertDummyData(app);
        List<WorkoutSummary> before = storedRuns();
        Files.write(new File(Environment.getExternalStorageDirectory(), "route.kml").toPath(),
                kml("139.7000,35.6800,0 139.7000,35.6850,0 139.7050,35.6850,0").getBytes(StandardCharsets.UTF_8));

        Intent intent = new Intent(app, DebugCreateLogActivity.class)
                .putExtra("key_intent_result_id", before.get(0).getId());
        DebugCreateLogActivity screen = Robolectric.buildActivity(DebugCreateLogActivity.class, intent).setup().get();
        ListView files = (ListView) screen.findViewById(R.id.fileListView);
        // The file list becomes visible only after the screen has scanned storage, so it is
        // awaited before any click.
        await(() -> files.getVisibility() == View.VISIBLE);
        shadowOf(files).performItemClick(0);
        await(() -> storedRuns().size() == before.size() + 1);

        WorkoutSummary created = null;
        // The loop keeps the last run titled Park loop, which is the one this click created.
        for (WorkoutSummary run : storedRuns()) {
            if ("Park loop".equals(run.getEventName())) {
                created = run;
            }
        }
        // The escaped <br> in the description comes back as a newline in the stored comment. The
        // route's three points give two legs, north then east, whose lengths add to the expected
        // total, and the distance check allows 15 m either way.
        assertEquals("easy\nrun", created.getComment());
        // 0.005 degrees of latitude and of longitude at 35.68 N: about 556 m and 452 m.
        assertEquals(1008, created.getTotalDistance(), 15);
    }

    /**
     * KMZ routes whose coordinates stand on indented lines become runs, the second as well as the
     * first although the first one's extracted KML is still there.
     */
    @Test
    public void createsLogsFromTwoKmzRoutesOneAfterTheOther() throws Exception {
        DummyWorkoutHelper.insertDummyData(app);
        List<WorkoutSummary> before = storedRuns();
        // Here the coordinates stand on their own indented lines, unlike the single-line route of
        // the previous test.
        String route = kml("\n  139.7000,35.6800,0\n  139.7000,35.6850,0\n  139.7050,35.6850,0\n");
        // Each archive holds one KML entry named after it, with the same route in both.
        for (String name : new String[] {"first", "second"}) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
                    new File(Environment.getExternalStorageDirectory(), name + ".kmz")))) {
                zip.putNextEntry(new ZipEntry(name + ".kml"));
                zip.write(route.getBytes(StandardCharsets.UTF_8));
            }
        }

        Intent intent = new Intent(app, DebugCreateLogActivity.class)
                .putExtra("key_intent_result_id", before.get(0).getId());
        DebugCreateLogActivity screen = Robolectric.buildActivity(DebugCreateLogActivity.class, intent).setup().get();
        ListView files = (ListView) screen.findViewById(R.id.fileListView);
        await(() -> files.getVisibility() == View.VISIBLE);
        for (String name : new String[] {"first.kmz", "second.kmz"}) {
            // The count is read before each click, so each wait expects exactly one new run from
            // that file.
            int runs = storedRuns().size();
            for (int i = 0; i < files.getCount(); i++) {
                if (((java.util.Map<?, ?>) files.getItemAtPosition(i)).get("name").equals(name)) {
                    shadowOf(files).performItemClick(i);
                }
            }
            await(() -> storedRuns().size() == runs + 1);
        }
    }

    /** A route of one point has no length, so no run is built from it. */
    @Test
    public void aRouteOfOnePointBuildsNoRun() throws Exception {
        // buildWorkout is called directly, on a one-point route written into the temporary folder
        // and given through the gpxFile field.
        CreateLogParams params = new CreateLogParams();
        params.workout = DummyWorkoutHelper.generateDummyWorkout(app, System.currentTimeMillis());
        params.gpxFile = folder.newFile("point.kml");
        Files.write(params.gpxFile.toPath(), kml("139.7000,35.6800,0").getBytes(StandardCharsets.UTF_8));
        assertNull(new CreateLogTask().buildWorkout(params));
    }

    /** What the sensor service reports (sensing started, a location fix) is shown on the screen. */
    @Test
    public void sensorScreenShowsWhatTheSensorReports() throws Exception {
        DebugSensorInfoActivity screen = Robolectric.buildActivity(DebugSensorInfoActivity.class).setup().get();
        Location fix = new Location("gps");
        fix.setLatitude(35.681315);
        fix.setLongitude(139.766661);
        // The two messages go through the screen's sensorSource, and the main looper is idled so
        // its handler updates the views before the asserts.
        screen.sensorSource.sendMessage(400);
        screen.sensorSource.sendMessage(412, fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pause", ((Button) screen.findViewById(R.id.debugButtonSensorStart)).getText().toString());
        assertTrue(screen.findViewById(R.id.debugButtonSensorStop).isEnabled());
        assertEquals("35.681315", ((TextView) screen.findViewById(R.id.debugSensorLatitude)).getText().toString());
        assertEquals("139.766661", ((TextView) screen.findViewById(R.id.debugSensorLongitude)).getText().toString());
    }

    /** The connected trainer's name and state are shown. */
    @Test
    public void deviceScreenShowsTheConnectedTrainer() throws Exception {
        // TrainerHost.bond takes the temporary folder's root, and connect takes the
        // JogDeviceService instance that FreshInstall.service supplies.
        TrainerHost.bond(folder.getRoot());
        TrainerHost.connect(FreshInstall.service(JogDeviceService.class));
        DebugDeviceInfoActivity screen = Robolectric.buildActivity(DebugDeviceInfoActivity.class).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.textViewModelName);
        // The model name is awaited rather than read at once. contentEquals compares the
        // CharSequence without converting it to a String first.
        await(() -> "SSE-BTR1".contentEquals(name.getText()));
        assertEquals("connected", ((TextView) screen.findViewById(R.id.textViewConnectionState)).getText().toString());
    }
}
