/*
 * A player backend that plays an ordered playlist drawn from MusicLibrary's playable tracks.
 * MusicContentSelector rebuilds the queue for a tempo level on every setTempo call, and whenever
 * no playlist exists. The transport calls drive a MusicPlaybackController and move position
 * through the playlist. They also keep an int state, which is 0 after start, play or a successful
 * skip, 1 after reset and 2 after pause, and announce each change to MusicListeners. When
 * engine.play fails, a SkipRunnable is posted so that the next track is tried later;
 * EngineListener does the same when the engine stops preparing. init refreshes the library from
 * the device.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.music.CountMap;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.MusicListener;
import jp.co.draratro.smarttrainer.platform.music.MusicPlayerBackend;
import jp.co.draratro.smarttrainer.platform.music.PlayerInfo;
import jp.co.draratro.smarttrainer.platform.musiclib.IMusicPlayerListener;

public class MusicPlayer2 extends MusicPlayerBackend {

    protected MusicLibrary library;
    protected MusicContentSelector controller;

    /**
     * Holds the history (tracks up to position) followed by the selector's queue. It is null
     * before the first rebuild and after reset.
     */
    List<MusicContent> playlist;

    /**
     * Returns the engine's volume, whereas getTempo returns the stored tempo.
     */
    public float getVolume() {
        return engine.getVolume();
    }

    private final List<MusicListener> listeners = new ArrayList<MusicListener>();

    /**
     * Created in the constructor, so its posts run on the constructing thread's Looper.
     */
    Handler handler;

    /**
     * When false, setTempo rebuilds the playlist but leaves engine speed untouched.
     */
    boolean tempoApplied = false;

    /**
     * The track chosen by a skip while the engine was not playing; the next play() starts it when
     * pendingPlay is set.
     */
    MusicContent pendingContent;
    double tempo;
    /**
     * -1 means nothing has been taken yet; nextPlayable pre-increments, so the first track is
     * index 0.
     */
    int position = -1;
    int state = 1;
    boolean pendingPlay = false;

    MusicPlaybackController engine = new MusicPlaybackController();

    IMusicPlayerListener engineListener = new EngineListener(this);

    @Override
    public void start() {
        // Registers the engine listener on every start; reset removes it.
        engine.addListener(engineListener);
        MusicContent next = nextPlayable();

        if (next == null) {
            return;
        }

        if (engine.play(next)) {
            setState(0);
            notifyStarted(next);
        } else {
            // A failed play posts a skip on a new Handler for the current thread, rather than on
            // the handler field.
            Handler handler = new Handler();
            handler.post(skipRunnable);
        }
    }

    /**
     * The playlist is cleared and nulled, so the next nextPlayable rebuilds it at tempo 0.
     */
    @Override
    public void reset() {
        engine.pause();
        position = -1;
        this.tempo = 0;
        if (playlist != null) {
            playlist.clear();
            playlist = null;
        }
        setState(1);
        engine.removeListener(engineListener);
    }

    @Override
    public void play() {
        // The pending track is played only when pendingPlay is set. state becomes 0 whether or not
        // a pending track existed.
        engine.resume();
        if (pendingContent != null && pendingPlay) {
            boolean playing = engine.play(pendingContent);
            pendingContent = null;
            if (!playing) {
                Handler handler = new Handler();
                handler.post(skipRunnable);
            }
        }
        setState(0);
        pendingPlay = false;
    }

    @Override
    public void pause() {
        engine.stop();
        setState(2);
    }

    @Override
    public void skipToNext() {
        // Ignored while the engine is still starting.
        if (engine.isStarting()) {
            return;
        }

        MusicContent next = nextPlayable();

        // When the engine is playing, the new track starts immediately; otherwise it is stored as
        // pending for the next play(). Listeners hear onContentStarted in both cases.
        if (next != null) {
            if (engine.isPlaying()) {
                if (!engine.play(next)) {
                    Handler handler = new Handler();
                    handler.post(skipRunnable);
                    return;
                } else {
                    setState(0);
                }
            } else {
                pendingContent = next;
                pendingPlay = true;
            }

            notifyStarted(next);
        }
    }

    @Override
    public void skipToPrevious() {
        if (engine.isStarting()) {
            return;
        }

        // Mirrors skipToNext, using previousPlayable, and announces the track through notifyEnded.
        MusicContent next = previousPlayable();

        if (next != null) {
            if (engine.isPlaying()) {
                if (!engine.play(next)) {
                    Handler handler = new Handler();
                    handler.post(skipRunnable);
                    return;
                } else {
                    setState(0);
                }
            } else {
                pendingContent = next;
                pendingPlay = true;
            }

            notifyEnded(next);
        }
    }

    /**
     * The tempo last passed to setTempo, or 0 after reset.
     */
    @Override
    public synchronized double getTempo() {
        return tempo;
    }

    @Override
    public List<MusicContent> getQueue() {
        return playlist;
    }

    @Override
    public List<MusicContent> getPlaylist() {
        // Both branches return the same value: the library's live playable list.
        return (library.getPlayable() == null) ? null : library.getPlayable();
    }

    public int fadeVolume(float fadeTo, int speed) {

        return engine.fadeVolume(fadeTo, speed);
    }

    public String getUri(MusicContent previous) {
        return library.getAlternateUri(previous);
    }

    @Override
    public CountMap getMusicBpmList() {
        return library.getMeta();
    }

    /**
     * The playlist is rebuilt with the new level before tempo is stored. The engine speed changes
     * only when tempoApplied is true.
     */
    @Override
    public synchronized void setTempo(double tempo) {
        rebuildPlaylist(tempo);

        if (tempoApplied) {

            engine.setSpeed(tempo);
        }

        this.tempo = tempo;
    }


    @Override
    public synchronized void init(Context context) {
        library.refresh(context);
    }

    /**
     * Builds the playlist on first use, advances position, and wraps to 0 once past the end. For
     * example, with size 5 and position 4, position becomes 5 and then 0. Tracks whose file is
     * missing or whose analysis is absent or not analyzed are skipped. If the scan runs off the
     * end, it returns null without wrapping a second time. For example, with size 3 and position
     * 1, position becomes 2; if that track is missing, position becomes 3 and the result is null,
     * and the next call wraps to 0.
     */
    private synchronized MusicContent nextPlayable() {
        if (playlist == null) {
            rebuildPlaylist(tempo);
            if (playlist == null) {
                return null;
            }
        }

        MusicContent content = null;

        position++;

        if (playlist.size() <= position) {
            position = 0;
        }

        while (position < playlist.size()) {
            content = playlist.get(position);

            File file = new File(content.getPath());

            if (!file.exists() ||
                    content.getAnalysis() == null ||
                    !content.getAnalysis().isAnalyzed()) {
                position++;

                content = null;
            } else {
                break;
            }
        }
        return content;
    }

    /**
     * Returns null without rebuilding when there is no playlist. position is clamped at 0 before
     * the backward scan. If the scan passes index 0, position ends at -1 and the result is null;
     * the next call drops it to -2 and clamps it back to 0.
     */
    private synchronized MusicContent previousPlayable() {
        if (playlist == null) {
            return null;
        }
        position--;

        if (position < 0) {
            position = 0;
        }

        while (position >= 0 && position < playlist.size()) {
            MusicContent content = playlist.get(position);

            File file = new File(content.getPath());

            if (!file.exists()) {
                position--;
            } else {
                if (content.getAnalysis() == null || !content.getAnalysis().isAnalyzed()) {
                    position--;
                } else {
                    return content;
                }
            }
        }
        return null;
    }


    /**
     * Created lazily; the constructor calls it once.
     */
    protected void initController() {
        if (controller == null) {
            controller = new MusicContentSelector();
        }
    }

    protected void initLibrary(Context context) {
        if (library == null) {
            library = new MusicLibrary(context);
        }
    }

    /**
     * The history is playlist[0..position] when position is inside the list. For example, with 10
     * tracks and position 3, four tracks are kept, and the selector's queue follows them. With
     * position -1, or past the end, the history is empty.
     */
    private synchronized void rebuildPlaylist(double level) {
        if (playlist == null) {
            playlist = new ArrayList<MusicContent>();
        }

        ArrayList<MusicContent> history = new ArrayList<MusicContent>();

        if (position < playlist.size()) {

            for (int i = 0; i <= position; i++) {
                // the tracks played so far stay ahead, and are not chosen again
                history.add(playlist.get(i));
            }

        }

        List<MusicContent> queue = controller.select(library.getPlayable(), history,
                new SelectionCriteria(FadeMode.Tempo, level));

        // Cleared only after select returns; the history list still holds the kept tracks.
        playlist.clear();

        for (MusicContent content : history) {
            playlist.add(content);
        }

        for (MusicContent content : queue) {
            playlist.add(content);
        }

        notifyPlaylistChanged();
    }

    @Override
    public void addListener(MusicListener listener) {
        synchronized (listeners) {
            // Null and duplicate listeners are ignored.
            if ((listener != null) && !listeners.contains(listener))
                listeners.add(listener);
        }
    }

    @Override
    public void removeListener(MusicListener listener) {
        synchronized (listeners) {
            if ((listener != null) && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Listeners are notified only on a real change; for example, pausing twice notifies once.
     */
    private void setState(int state) {
        if (state != this.state) {
            notifyStateChanged(state);
            this.state = state;
        }
    }

    private void notifyStateChanged(int state) {
        synchronized (listeners) {
            Iterator<MusicListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                MusicListener listener = iterator.next();

                listener.onStateChanged(state);
            }
        }
    }

    private void notifyStarted(MusicContent content) {
        synchronized (listeners) {
            Iterator<MusicListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                MusicListener listener = iterator.next();
                listener.onContentStarted(content);
            }
        }
    }

    private void notifyEnded(MusicContent content) {
        synchronized (listeners) {
            Iterator<MusicListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                MusicListener listener = iterator.next();
                listener.onContentStopped(content);
            }
        }
    }

    private void notifyPlaylistChanged() {
        synchronized (listeners) {
            Iterator<MusicListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                MusicListener listener = iterator.next();
                listener.onPlaylistChanged(playlist);
            }
        }
    }

    /**
     * Returns null while position is out of range, as it is before the first track and after
     * reset.
     */
    public synchronized MusicContent getCurrentContent() {
        if (playlist != null && 0 <= position && position < playlist.size()) {
            return playlist.get(position);
        }
        return null;
    }

    public void setTempoApplied(boolean tempoApplied) {
        this.tempoApplied = tempoApplied;
    }

    /**
     * Closes only the library; the engine is left untouched.
     */
    public synchronized void release() {
        library.close();
    }

    /**
     * The Handler created here needs a Looper on the constructing thread.
     */
    public MusicPlayer2(Context context) {
        super(new PlayerInfo(0, "", null, ""));
        initLibrary(context);
        initController();
        handler = new Handler();
    }

    Runnable skipRunnable = new SkipRunnable(this);

}
