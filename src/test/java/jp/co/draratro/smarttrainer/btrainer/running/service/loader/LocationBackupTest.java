/*
 * Checks the location backup round trip. Two writer runs, each with one point, add to the same
 * file in a temporary folder, and a half-written line is appended after them. The loader must then
 * restore the two whole points and skip the torn one.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.loader;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.service.export.LocationFileWriter;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationBackupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void batchesAppendAndATornLastLineIsSkippedOnRestore() throws Exception {
        File dir = folder.getRoot();
        new LocationFileWriter(Arrays.asList(new GpsPoint(1000, 35.5, 139.25)), dir, null).run();
        new LocationFileWriter(Arrays.asList(new GpsPoint(2000, 35.75, 139.5)), dir, null).run();
        // A crash in the middle of a write leaves a partial last line.
        FileWriter tail = new FileWriter(new File(dir, "loc"), true);
        tail.write("3000,35.8");
        tail.close();

        final List<GpsPoint> restored = new ArrayList<GpsPoint>();
        new LocationLoader(dir, new LoadCallback<GpsPoint>() {
            @Override
            public void onLoaded(List<GpsPoint> list) {
                restored.addAll(list);
            }
        }).run();

        // Two, not three, because the line holding only a timestamp and a latitude is dropped.
        assertEquals(2, restored.size());
        assertEquals(1000, restored.get(0).getTimestamp());
        // Longitude 139.5 belongs to the second batch, so the restored order follows the order of
        // the writes.
        assertEquals(139.5, restored.get(1).getLongitude(), 0);
    }
}
