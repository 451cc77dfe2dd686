package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import jp.co.draratro.smarttrainer.platform.music.PlaybackState;
import jp.co.draratro.smarttrainer.platform.music.playback.TestMediaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JogMusicPlayerServiceTest {

    private static void press(JogMusicPlayerService music, int key) {
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, key));
        music.onStartCommand(button, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The run's music plays the media store's tracks; the headset's buttons skip and pause; a
     * pause announcement lowers the music while the voice speaks.
     */
    @Test
    public void playsTheLibraryFollowsTheButtonsAndLowersForTheVoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestMediaStore.install();
        for (String title : new String[]{"one", "two", "three"}) {
            TestMediaStore.addTrack(app, title, 400000);
        }
        TrainerHost.startServices();
        JogMusicPlayerService music = TrainerHost.service(JogMusicPlayerService.class);
        music.refresh();
        shadowOf(Looper.getMainLooper()).idle();

        music.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(PlaybackState.PLAYING, music.getState());
        String first = music.getCurrentContent().getTitle();

        press(music, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertFalse(first.equals(music.getCurrentContent().getTitle()));
        press(music, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(PlaybackState.PAUSE, music.getState());
        press(music, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(PlaybackState.PLAYING, music.getState());

        assertFalse(music.isVolumeLow());
        music.onPlaybackEvent(PlaybackEvent.PAUSE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(music.isVolumeLow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(music.isVolumeLow());
    }
}
