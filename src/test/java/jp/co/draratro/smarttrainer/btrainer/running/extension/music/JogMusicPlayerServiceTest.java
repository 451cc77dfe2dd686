package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.db.MusicDatabase;
import jp.co.draratro.smarttrainer.platform.music.playback.TestMediaStore;

import static org.junit.Assert.assertEquals;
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

    @Rule
    public final FreshInstall install = new FreshInstall(false);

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

    /**
     * When the library last had each stored track looked up, once that differs from the given
     * dates (or after five seconds).
     */
    private List<Long> lookedUp(List<Long> before) throws InterruptedException {
        List<Long> dates = new ArrayList<Long>();
        for (int i = 0; i < 100 && (dates.isEmpty() || dates.equals(before)); i++) {
            Thread.sleep(50);
            dates.clear();
            Cursor rows = MusicDatabase.getInstance(app).getReadableDatabase()
                    .rawQuery("SELECT analyze_date FROM music_content", null);
            while (rows.moveToNext()) {
                dates.add(rows.getLong(0));
            }
            rows.close();
        }
        return dates;
    }

    /** The phone's tracks, with their tempo data beside them or none (null). */
    private JogMusicController startMusic(Integer tempo, String... titles) throws Exception {
        for (String title : titles) {
            TestMediaStore.addTrack(app, title, tempo);
        }
        // the app starts with the tracks on the phone
        FreshInstall.startServices();
        service = FreshInstall.service(JogMusicPlayerService.class);
        JogMusicController music = new JogMusicController();
        music.bind(app);
        shadowOf(Looper.getMainLooper()).idle();
        music.play();
        pass(0);
        return music;
    }

    @Before
    public void emptyThePhone() throws ReflectiveOperationException {
        TestMediaStore.install();
    }

    @Test
    public void playsSkipsPausesAndLowersTheMusicWhileAVoiceSpeaks() throws Exception {
        JogMusicController music = startMusic(500000, "one", "two", "three");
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

    @Test
    public void aTempoSetDuringARunKeepsThePlayingTrackAndChoosesTheNextByIt() throws Exception {
        TestMediaStore.addTrack(app, "fast", 333333);
        JogMusicController music = startMusic(500000, "slow");
        MusicContent playing = music.getCurrentContent();
        double other = playing.getTitle().equals("slow") ? 180 : 120;

        music.setTempo(other);
        pass(0);
        assertTrue(playing == music.getCurrentContent());
        pass(200000);
        assertEquals(other, music.getCurrentContent().getAnalysis().getBpm(), 1);
    }

    @Test
    public void aCallPausesTheMusicUntilItEnds() throws Exception {
        JogMusicController music = startMusic(500000, "one");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        pass(0);
        assertFalse(music.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        pass(600);
        assertTrue(music.isPlaying());
    }

    @Test
    public void anotherAppsShortFocusPausesTheMusicUntilItGivesTheFocusBack() throws Exception {
        JogMusicController music = startMusic(500000, "one");
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        pass(0);
        assertFalse(music.isPlaying());
        // the system hands the focus back, once the other app releases it, only to a request still held
        assertNotEquals(focus, audio.getLastAbandonedAudioFocusListener());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        pass(0);
        assertTrue(music.isPlaying());
    }

    @Test
    public void theHeadsetsKeyPausesAndPlaysTheMusic() throws Exception {
        JogMusicController music = startMusic(500000, "one");
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        FreshInstall.controller(JogMusicPlayerService.class).withIntent(key).startCommand(0, 1);
        pass(0);
        assertFalse(music.isPlaying());
        FreshInstall.controller(JogMusicPlayerService.class).withIntent(key).startCommand(0, 2);
        pass(0);
        assertTrue(music.isPlaying());
    }

    /**
     * Track metadata: a track with no tempo data beside it is looked up by its title, album and
     * artist through the recognition SDK, as the app gets song information automatically.
     */
    @Test
    public void aTrackTheRecognitionDoesNotKnowIsKeptAsUnknownAndAskedAgainAfterTwoWeeks() throws Exception {
        JogMusicController music = startMusic(null, "unknown");
        List<Long> asked = lookedUp(null);
        assertEquals(1, asked.size());
        assertEquals(0, music.getPlaylistSize());

        // the library is read again as a workout's music starts: not asked again within two weeks
        music.reset();
        pass(0);
        assertEquals(asked, lookedUp(asked));

        // once two weeks have passed since, it is asked again
        long fifteenDaysBefore = asked.get(0) - 15 * 86400000L;
        MusicDatabase.getInstance(app).getWritableDatabase().execSQL(
                "UPDATE music_content SET analyze_date = ?", new Object[]{fifteenDaysBefore});
        music.reset();
        pass(0);
        List<Long> askedAgain = lookedUp(Arrays.asList(fifteenDaysBefore));
        assertEquals(1, askedAgain.size());
        assertTrue(askedAgain.get(0) > asked.get(0));
    }
}
