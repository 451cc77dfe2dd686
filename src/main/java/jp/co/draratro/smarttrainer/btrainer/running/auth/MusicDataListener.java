/*
 * Content callback for MusicController. Cover-art data with non-null bytes is passed to the
 * owner's sendCoverArt, which sends it as a message. Other data types are ignored, and fetch
 * errors are not passed on to the owner.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.music.ContentListener;
import jp.co.draratro.smarttrainer.platform.music.DataType;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.FetchError;

class MusicDataListener implements ContentListener {
    final MusicController owner;

    MusicDataListener(MusicController owner) {
        this.owner = owner;
    }

    @Override
    public void onData(DataType type, byte[] value, MusicContent content, int index, int count) {
        if (type == DataType.COVER_ART) {
            if (value != null) {
                owner.sendCoverArt(value, content);
            }
        }
    }

    @Override
    public void onError(FetchError fetchError) {
        fetchError.ordinal();
    }
}
