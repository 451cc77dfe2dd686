package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import android.content.Context;

import jp.co.draratro.smarttrainer.platform.music.ContentListener;
import jp.co.draratro.smarttrainer.platform.music.ContentLoader;
import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;

/**
 * Looks up the SMFMF data of the tracks that the trainer device reports, and hands the results to
 * the listeners.
 */
public class MusicManager {

    private ContentLoader loader;

    public void init(Context context) {
        loader = new ContentLoader(context);
        loader.start();
    }

    public void release(Context context) {
        loader.stop();
    }

    /**
     * Requests the SMFMF data of a track the device has reported.
     */
    public void recordTone(TwelveToneData tone) {
        loader.load(tone);
    }

    public void addListener(ContentListener listener) {
        loader.addListener(listener);
    }

    public void removeListener(ContentListener listener) {
        loader.removeListener(listener);
    }
}
