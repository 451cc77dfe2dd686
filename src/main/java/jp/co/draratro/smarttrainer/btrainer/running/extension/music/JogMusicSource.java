/*
 * Music library that runs the base class's analysis of the given content list only while the
 * settings store reports isAutoMusicMeta as true; otherwise startAnalysis does nothing and the
 * list is left as it is.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import android.content.Context;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.playback.MusicLibrary;

public class JogMusicSource extends MusicLibrary {
    public JogMusicSource(Context context) {
        super(context);
    }

    @Override
    protected void startAnalysis(Context applicationContext, ArrayList<MusicContent> list) {
        final SettingsStore manager = ManagerProvider.getSettingsStore(applicationContext);
        // The setting is read again on every call, so a change takes effect at the next analysis.
        if (manager.isAutoMusicMeta()) {
            super.startAnalysis(applicationContext, list);
        }
    }
}
