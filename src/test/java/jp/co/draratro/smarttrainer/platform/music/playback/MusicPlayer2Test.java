/*
 * Drives MusicPlayer2 against TestMediaStore, a content provider that serves only the tracks a
 * test adds. Robolectric's main looper is advanced by hand so playback time passes at once. One
 * test deletes a queued track's file and checks that the track after it is started instead. The
 * other checks that skipping back in an empty library leaves no current content. Started records
 * each title handed to onContentStarted.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.MusicListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicPlayer2Test {

    /** The tracks in the order they started. */
    static class Started implements MusicListener {
        /**
         * Appended on each onContentStarted, so index 0 is the first track played.
         */
        final List<String> titles = new ArrayList<String>();

        @Override
        public void onStateChanged(int status) {
        }

        @Override
        public void onPlaylistChanged(List<MusicContent> current) {
        }

        @Override
        public void onContentStarted(MusicContent started) {
            titles.add(started.getTitle());
        }

        @Override
        public void onContentStopped(MusicContent stopped) {
        }
    }

    @Test
    public void aTrackThatEndsIsFollowedByTheNextWhoseFileIsStillThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the library database's singleton, the player and the held rows, then registers
        // the provider under MediaStore's authority, so no tracks stay from an earlier test.
        TestMediaStore.install();
        for (String title : new String[]{"one", "two", "three"}) {
            // 500000 microseconds a beat is half a second a beat; each track's row gives a
            // duration of 180000 ms.
            TestMediaStore.addTrack(app, title, 500000);
        }
        MusicPlayer2 player = new MusicPlayer2(app);
        player.init(app);
        Started started = new Started();
        player.addListener(started);

        player.start();
        List<MusicContent> queue = player.getQueue();
        // start plays the head of the queue; the queue's order, not the insertion order, decides
        // which track is second.
        assertEquals(queue.get(0), player.getCurrentContent());
        // the track due next is deleted while the first plays
        new File(queue.get(1).getPath()).delete();
        // a track plays to its duration, three minutes, at its own tempo
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));

        // 181 seconds is just past the first track's 180 s, so exactly two starts are expected:
        // the first track and then the third, the second being skipped with no start reported.
        assertEquals(2, started.titles.size());
        assertEquals(queue.get(2).getTitle(), started.titles.get(1));
    }

    @Test
    public void previousWithNoPlayableTrackDoesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestMediaStore.install();
        MusicPlayer2 player = new MusicPlayer2(app);
        player.init(app);

        player.start();
        // the previous-track key
        player.skipToPrevious();

        // With no rows in the store there is nothing to go back to, and the player stays without
        // content.
        assertNull(player.getCurrentContent());
    }
}
