/*
 * Music listener that logs played tracks into the running service's recorder. Both the start and
 * the stop of a piece of content produce a MusicTrack with artist, title, album, jacket path, the
 * current time and, when an analysis exists, a BPM. State and playlist changes are ignored.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.MusicListener;
import jp.co.draratro.smarttrainer.platform.music.ScoreParams;

class MusicEventHandler implements MusicListener {
    final BtrainerForRunningService service;

    MusicEventHandler(BtrainerForRunningService service2) {
        service = service2;
    }

    /**
     * Each started or changed track is stored as a music track, with the current wall-clock time as its
     * timestamp.
     */
    private void recordMusic(final MusicContent track) {
        MusicTrack t = new MusicTrack();
        t.setArtist(track.getArtist());
        t.setTitle(track.getTitle());
        t.setAlbum(track.getAlbum());
        t.setTimestamp(System.currentTimeMillis());
        t.setPath(track.getJacketPath());
        ScoreParams p = track.getAnalysis();
        // The BPM stays unset when the track has no analysis.
        if (p!= null) {
            // The rounded double is then cut to an int by the cast.
            double roundDouble = UnitConverter.roundDouble(0, p.getBpm());
            t.setBpm((int)roundDouble);
        }
        service.workoutRecorder.addMusicTrack(t);
    }
    @Override
    public void onStateChanged(int position) {
    }

    @Override
    public void onPlaylistChanged(List<MusicContent> playlist) {
    }

    @Override
    public void onContentStarted(MusicContent music) {
        recordMusic(music);
    }

    @Override
    public void onContentStopped(MusicContent music) {
        // A stop is recorded like a start, so a track played through appears twice, the second
        // entry with the later timestamp.
        recordMusic(music);
    }

}
