/*
 * Player backend built by JogMusicPlayerService.createPlayerBackend; the base class's init hooks
 * install JogMusicStorage as its controller and JogMusicSource, given the context, as its library.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import android.content.Context;

import jp.co.draratro.smarttrainer.platform.music.playback.MusicPlayer2;

public class JogMusicProvider extends MusicPlayer2 {
    public JogMusicProvider(Context context) {
        super(context);
    }

    @Override
    protected void initController() {
        this.controller = new JogMusicStorage();
    }

    @Override
    protected void initLibrary(Context context) {
        this.library = new JogMusicSource(context);
    }
}
