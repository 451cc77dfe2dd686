package jp.co.draratro.smarttrainer.platform.musiclib;

import android.os.Handler;
import android.os.Looper;

import com.draratro.walkman.media.player.MediaErrorException;
import com.draratro.walkman.media.player.OneTrackPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 楽曲を一曲ずつ再生するプレイヤー.<br>
 * Plays a track from its seek position up to its duration through the walkman player, sped up or
 * slowed down to the fixed BPM when one is set. When the track has played to its duration the
 * listeners get onStopPreparing, so that the next track is prepared.
 */
public class MusicPlayer {

    private static MusicPlayer instance;

    private final OneTrackPlayer player = (OneTrackPlayer) OneTrackPlayer.create();

    private final List<IMusicPlayerListener> listeners = new CopyOnWriteArrayList<IMusicPlayerListener>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            for (IMusicPlayerListener listener : listeners) {
                listener.onStopPreparing();
            }
        }
    };

    /** BPM of the current track; 0 when unknown. */
    private double trackBpm;

    /** BPM the tracks are played at; 0 plays them at their own tempo. */
    private double fixedBpm;

    /** Position in milliseconds where the current track ends. */
    private int duration;

    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    /**
     * Releases the player; the next getInstance creates a new one.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.handler.removeCallbacks(instance.endTask);
            instance.player.release();
            instance = null;
        }
    }

    /**
     * @param path the track's file
     * @param bpm the track's BPM
     * @param seek where to start, in milliseconds
     * @param duration where to end, in milliseconds
     * @return whether the track started
     */
    public boolean play(String path, double bpm, int seek, int duration) {
        handler.removeCallbacks(endTask);
        try {
            player.reset();
            player.setDataSource(null, path, null);
            player.prepare();
            player.seekTo(Math.max(0, seek));
            this.trackBpm = bpm;
            this.duration = duration;
            applySpeed();
            player.start();
        } catch (MediaErrorException e) {
            return false;
        }
        scheduleEnd();
        for (IMusicPlayerListener listener : listeners) {
            listener.onPlayed();
        }
        return true;
    }

    public void pause() {
        handler.removeCallbacks(endTask);
        try {
            player.pause();
        } catch (MediaErrorException e) {
            // nothing is playing
        }
    }

    public void resume() {
        try {
            player.start();
            scheduleEnd();
        } catch (MediaErrorException e) {
            // nothing to resume
        }
    }

    /**
     * Stops the sound where it is and tells the listeners; the player pauses through this, so
     * resume goes on from the same place.
     */
    public void stop() {
        handler.removeCallbacks(endTask);
        try {
            player.pause();
        } catch (MediaErrorException e) {
            return;
        }
        for (IMusicPlayerListener listener : listeners) {
            listener.onStopped();
        }
    }

    /**
     * @param volume 0.0 to 1.0
     */
    public void setVolume(float volume) {
        player.setVolume(Math.round(volume * 100));
    }

    /**
     * Plays the tracks at this BPM from now on, the current one included.
     */
    public void setFixedBpm(double bpm) {
        fixedBpm = bpm;
        try {
            applySpeed();
        } catch (MediaErrorException e) {
            return;
        }
        if (player.isPlaying()) {
            scheduleEnd();
        }
    }

    public void addListener(IMusicPlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IMusicPlayerListener listener) {
        listeners.remove(listener);
    }

    private double getSpeed() {
        return (fixedBpm > 0 && trackBpm > 0) ? fixedBpm / trackBpm : 1.0;
    }

    /**
     * The speed goes to the player as a fraction in hundredths, e.g. 150 / 120 as 15000 / 12000.
     */
    private void applySpeed() throws MediaErrorException {
        if (fixedBpm > 0 && trackBpm > 0) {
            player.setSpeed((int) Math.round(fixedBpm * 100), (int) Math.round(trackBpm * 100));
        } else {
            player.setSpeed(1, 1);
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        final long remaining = (long) ((duration - player.getCurrentPosition()) / getSpeed());
        handler.postDelayed(endTask, Math.max(0L, remaining));
    }
}
