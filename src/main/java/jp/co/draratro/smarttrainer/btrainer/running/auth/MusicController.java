/*
 * Wraps a JogMusicController so the rest of the app can drive playback and receive music events
 * through sendMessage. init binds the store to a context and installs a BaseEventListener. Once
 * the store is bound, that listener attaches musicListener and musicDataListener and sends
 * MSG_INIT. Playback, tempo and playlist calls pass straight to the store, and MusicTrack and
 * MusicContent fields are swapped on the way in and out. release detaches both listeners and
 * unbinds the store before the handler is released.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicController;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;
import jp.co.draratro.smarttrainer.platform.music.ContentListener;
import jp.co.draratro.smarttrainer.platform.music.CountMap;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.MusicListener;

public class MusicController extends HandlerHolder {

    /**
     * Message codes for sendMessage. MSG_INIT comes from BaseEventListener once the store is
     * bound; the rest come from the music listeners or from sendCoverArt.
     */
    static final int MSG_INIT = 200;
    static final int MSG_MUSIC_PLAYBACK_STATE_CHANGED = 101;
    static final int MSG_MUSIC_LIBRARY_CONTENT = 102;
    static final int MSG_MUSIC_COVER_ART = 104;
    static final int MSG_MUSIC_CONTENT_CHANGED = 105;
    static final int MSG_QUEUE_CHANGED = 106;

    /**
     * Shared with BaseEventListener, which reaches into this store and the two listener fields
     * below through its owner reference.
     */
    JogMusicController musicStore = new JogMusicController();

    ContentListener musicDataListener = new MusicDataListener(this);
    MusicListener musicListener = new MusicEventListener(this);

    /**
     * Called only with non-null bytes, from MusicDataListener. The field mapping undoes the swap
     * made in setPlaylist: a track with artist A, title T and album B becomes content with title
     * A, artist B and album T, and comes back here as artist A, title T, album B.
     */
    final void sendCoverArt(byte[] data, MusicContent content) {
        final MusicTrack music = new MusicTrack();

        music.setArtist(content.getTitle());
        music.setTitle(content.getAlbum());
        music.setAlbum(content.getArtist());
        // BitmapFactory returns null for bytes it cannot decode, so the artwork may be null.
        music.setArtwork(BitmapFactory.decodeByteArray(data, 0, data.length));

        sendMessage(MSG_MUSIC_COVER_ART, music);
    }

    public void stopPlayback() {
        musicStore.stop();
    }

    public void setTempo(double tempo) {
        musicStore.setTempo(tempo);
    }

    public void setPlaylist(List<MusicTrack> list) {
        // A null list leaves the current playlist untouched, while an empty list replaces it with
        // an empty one.
        if (list != null) {
            final List<MusicContent> contents = new ArrayList<MusicContent>(list.size());

            for (MusicTrack track:list) {
                final MusicContent content = new MusicContent();

                content.setId(track.getId());

                content.setTitle(track.getArtist());
                content.setArtist(track.getAlbum());
                content.setAlbum(track.getTitle());

                contents.add(content);
            }

            musicStore.setPlaylist(contents);
        }
    }

    public void previous() {
        musicStore.skipToPrevious();
    }

    public void next() {
        musicStore.skipToNext();
    }

    public void play() {
        musicStore.play();
    }

    public void pause() {
        musicStore.pause();
    }

    public void resume() {
        musicStore.resume();
    }

    public int getPlaylistSize() {
        return musicStore.getPlaylistSize();
    }

    public CountMap getMusicBpmList() {
        return musicStore.getMusicBpmList();
    }

    public MusicContent getCurrentMusic() {
        return musicStore.getCurrentContent();
    }

    @Override
    public void init(Context context) {
        // The listener is set right after binding. Its onBound callback then registers the event
        // and data listeners and sends MSG_INIT.
        musicStore.bind(context);

        musicStore.setListener(new BaseEventListener(this));
    }

    public void clearPlaylist() {
        musicStore.reset();
    }

    public void addSampleMusic() {
        // Plays one hard-coded item with no id set, without going through the playlist.
        MusicContent content = new MusicContent();
        content.setTitle("なんだこれくしょん");
        content.setArtist("なんだこれくしょん");
        content.setAlbum("きゃりーぱみゅぱみゅ");

        musicStore.playContent(content);
    }

    public void addSampleMusicList() {
        final MusicTrack track = new MusicTrack();

        track.setArtist("なんだこれくしょん");
        track.setAlbum("なんだこれくしょん");
        track.setTitle("きゃりーぱみゅぱみゅ");

        // Builds a one-item playlist with the same field swap as setPlaylist and replaces whatever
        // list the store held.
        List<MusicContent> contents = new ArrayList<>();
        MusicContent content = new MusicContent();
        content.setId(track.getId());
        content.setTitle(track.getArtist());
        content.setArtist(track.getAlbum());
        content.setAlbum(track.getTitle());

        contents.add(content);
        musicStore.setPlaylist(contents);
    }

    @Override
    public void release(Context context) {
        // Both listeners are detached before the store is unbound, and the handler is released
        // last through super.release.
        musicStore.removeListener(musicListener);
        musicStore.clearCallback(musicDataListener);
        musicStore.unbind(context);

        super.release(context);
    }

}
