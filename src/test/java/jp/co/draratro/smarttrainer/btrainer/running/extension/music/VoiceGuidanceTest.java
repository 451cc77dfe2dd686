package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDataService;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.RunSettingWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A running workout's speech action, applied as the running service applies the engine's actions,
 * is spoken by the music service from the clips that the start unzipped from speech.zip.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceGuidanceTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<DataSource> played = new ArrayList<>();
    private final JogMusicController music = new JogMusicController();
    private File clips;

    @Before
    public void startTheApp() throws Exception {
        // the splash screen's copy of the clips
        new RunningDataService().copySpeechAssets(app);
        clips = new File(AppStorage.getExternalFilesDirectory(app), "speech");
        TrainerHost.await(() -> new File(clips, "se_notification.ogg").length() > 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        music.bind(app);
        speakFor(1);
    }

    /** Lets the music service's thread and the speech queue run for the given time. */
    private void speakFor(int seconds) {
        Looper service = FreshInstall.service(JogMusicPlayerService.class)
                .getConnector().getLooper();
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(service).idleFor(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private void applyOnRun(SpeechWorkout action, RunStats sample) {
        RunSettingWorkout run = new RunSettingWorkout();
        run.setMusic(music);
        run.setRunSetting(sample);
        action.applyWorkout(run);
        speakFor(30);
    }

    /** The clips played, by name; one not in the speech folder shows as null. */
    private List<String> spoken() {
        List<String> names = new ArrayList<>();
        for (DataSource source : played) {
            String name = null;
            for (File clip : clips.listFiles()) {
                if (DataSource.toDataSource(clip.getPath()).equals(source)) {
                    name = clip.getName().replace(".ogg", "");
                }
            }
            names.add(name);
        }
        return names;
    }

    private static RunStats sample(DistanceUnit unit, double meters, long elapsedMillis) {
        RunStats sample = new RunStats();
        sample.setUnit(unit);
        sample.setDistance(meters);
        sample.setElapsedTime(elapsedMillis);
        return sample;
    }

    /** A 2 km plan's completion speech, 2.1 km into a run of 11:40: its distance, time and pace. */
    @Test
    public void aPlansCompletionIsSpokenFromTheClips() {
        SpeechWorkout completion = new SpeechWorkout();
        completion.addContents(Arrays.asList("FT-03", "G-2", "G-1", "G-3", "FT-10"));
        applyOnRun(completion, sample(DistanceUnit.meter, 2100, 700000));

        assertEquals(Arrays.asList("gd_msg_total_distance_en", "gd_num_00002_en", "gd_num_point_en", "gd_num_00001_en",
                "gd_unit_kilometers_en",
                "gd_msg_total_time_en", "gd_num_00011_en", "gd_unit_minutes_en", "gd_num_00040_en_4x", "gd_unit_seconds_en",
                "gd_msg_average_pace_en", "gd_num_00005_en", "gd_unit_minutes_en", "gd_num_00030_en_3x", "gd_num_00003_en",
                "gd_unit_seconds_en",
                "gd_msg_per_km_en"), spoken());
    }

    /** A runner who counts in miles hears the plan's distance and pace in miles: 3 miles (2.9999998 as a float) in 30 minutes. */
    @Test
    public void aMileRunnerHearsMiles() {
        SpeechWorkout announcement = new SpeechWorkout();
        announcement.addContents(Arrays.asList("G-2", "G-3"));
        applyOnRun(announcement, sample(DistanceUnit.mile, 4828.032, 1800000));

        assertEquals(Arrays.asList("gd_msg_total_distance_en", "gd_num_00003_en", "gd_num_point_en", "gd_num_00000_en",
                "gd_unit_miles_en", "gd_msg_average_pace_en", "gd_num_00010_en", "gd_unit_minutes_en", "gd_msg_per_mile_en"),
                spoken());
    }
}
