package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.AppServices;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.playback.TestMediaStore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Music during a run, through the music service bound as the running service binds it, playing
 * the tracks of the phone's media store.
 */
@RunWith(RobolectricTestRunner.class)
public class JogMusicPlayerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private JogMusicPlayerService service;

    /** Lets the given time pass on the clock, with the service's own thread keeping up. */
    private void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(service.getConnector().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(service.getConnector().getLooper()).idle();
    }

    private JogMusicController startMusic() throws Exception {
        TestMediaStore.install();
        for (String title : new String[]{"one", "two", "three"}) {
            TestMediaStore.addTrack(app, title, 500000);
        }
        AppServices.bind(JogMusicPlayerService.class);
        service = (JogMusicPlayerService) AppServices.get(JogMusicPlayerService.class).get();
        JogMusicController music = new JogMusicController();
        music.bind(app);
        shadowOf(Looper.getMainLooper()).idle();
        music.play();
        pass(0);
        return music;
    }

    @Test
    public void playsSkipsPausesAndLowersTheMusicWhileAVoiceSpeaks() throws Exception {
        JogMusicController music = startMusic();
        MusicContent first = music.getCurrentContent();
        assertNotNull(first);
        assertTrue(music.isPlaying());

        // a skip right after a track starts is ignored; once it plays, the next track follows
        pass(2100);
        music.skipToNext();
        pass(0);
        MusicContent second = music.getCurrentContent();
        assertNotEquals(first, second);

        // the music fades down while a cue is spoken, and back up after it
        RunStats stats = new RunStats();
        stats.setDistance(1500);
        music.playCueFromCode("G-2", stats);
        pass(1000);
        assertTrue(music.isVolumeLow());
        pass(20000);
        assertFalse(music.isVolumeLow());

        // paused, the track keeps its place past its end; resumed, it plays out and the next follows
        music.pause();
        pass(200000);
        assertFalse(music.isPlaying());
        assertTrue(second == music.getCurrentContent());
        music.resume();
        pass(200000);
        assertNotEquals(second, music.getCurrentContent());
    }
}
