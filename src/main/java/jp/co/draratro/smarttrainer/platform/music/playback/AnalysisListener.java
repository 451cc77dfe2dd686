/*
 * Receives analysis answers from the ContentLoader that MusicLibrary registers it with, and feeds
 * them back into that library.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

import jp.co.draratro.smarttrainer.platform.music.ContentListener;
import jp.co.draratro.smarttrainer.platform.music.DataType;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.FetchError;

class AnalysisListener implements ContentListener {

    final MusicLibrary library;

    @Override
    public void onData(DataType type, byte[] data,
                             MusicContent track, int size, int remaining) {

        // Only SMFMF data is handled; every other type is ignored.
        if (type == DataType.SMFMF) {
            if (data != null && data.length > 0) {
                // applyAnalysis parses the data, adds the track to playable when its bpm is
                // positive, and inserts its row.
                library.applyAnalysis(track, data);
                library.analyzedCount++;
            } else {
                // With an empty answer, the track is saved without an analysis, which
                // MusicContentDao writes as -1 placeholders.
                track.setAnalysis(null);

                library.updateInDb(track);
            }
        }
    }

    @Override
    public void onError(FetchError errorcode) {

    }

    AnalysisListener(MusicLibrary library) {
        this.library = library;
    }

}
