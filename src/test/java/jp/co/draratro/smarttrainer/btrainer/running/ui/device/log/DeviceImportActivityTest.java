package jp.co.draratro.smarttrainer.btrainer.running.ui.device.log;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrainerHost.class)
public class DeviceImportActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String sentence(String body) {
        int sum = 0;
        for (byte b : body.getBytes(StandardCharsets.US_ASCII)) {
            sum ^= b;
        }
        return String.format("$%s*%02X\n", body, sum);
    }

    /**
     * A run that the trainer logged on its own is offered by the screen that is open as the trainer
     * connects; taken, it is transferred, read and saved, and its result is opened.
     */
    @Test
    public void aRunLoggedOnTheTrainerIsImportedAndItsResultOpened() throws Exception {
        File log = new File(folder.getRoot(), "log");
        log.mkdirs();
        String run = sentence("PSNYWOL,1,1,0,120000.00,workout stop1,0,FreeRun,0,0")
                + sentence("PSNYWOL,2,1,0,123000.00,workout stop2,20261216120000,20261216123000,1800")
                + sentence("PSNYWOL,3,1,0,123000.00,workout stop3,5.2,10.4,170,5200,320");
        // the summary that the list names, and the whole log that the app then asks for
        Files.write(new File(log, "20261216120000-s.log").toPath(), run.getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(log, "20261216120000.log").toPath(), run.getBytes(StandardCharsets.US_ASCII));
        InstalledApp.setUp();
        TrainerHost.bond(folder.getRoot());
        // the app's start opens the main screen and connects the trainer, which tells of its log;
        // the screen offers the log's import
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TrainerHost.connect(FreshInstall.service(JogDeviceService.class));
        Intent result = TrainerHost.importTheOfferedLog(main);
        assertEquals(WorkoutResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getLongExtra("KEY_INTENT_RESULT_ID", 0) > 0);
    }
}
