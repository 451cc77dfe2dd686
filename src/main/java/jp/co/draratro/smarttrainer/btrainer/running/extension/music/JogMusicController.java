/*
 * Client-side proxy to JogMusicPlayerService: the base proxy binds the service class returned by
 * getServiceClass, and each public method fetches the bound service, casts it and forwards the
 * call. When getService returns null, the forwarding methods do nothing and isPlaying returns
 * false, so callers need no null check of their own.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;
import jp.co.draratro.smarttrainer.platform.music.MusicPlayerProxy;
import jp.co.draratro.smarttrainer.platform.music.PlaybackState;

public class JogMusicController extends MusicPlayerProxy {

    @Override
    protected Class<?> getServiceClass() {
        return JogMusicPlayerService.class;
    }

    /**
     * Unwraps the binder, which JogMusicPlayerService.createBinder builds around the service
     * itself; a binder wrapping any other service type fails this cast with ClassCastException.
     */
    protected JogMusicPlayerService toService(ServiceBinder<?> binder) {
        return (JogMusicPlayerService)binder.getService();
    }

    public void playCueFromCode(String cueCode, RunStats stats) {
        final JogMusicPlayerService service = (JogMusicPlayerService)getService();
        if (service != null) {
            service.playCueFromCode(cueCode, stats);
        }
    }

    /**
     * false while no service is bound.
     */
    public boolean isPlaying() {
        final JogMusicPlayerService service = (JogMusicPlayerService)getService();
        return service != null && service.getState() == PlaybackState.PLAYING;
    }

    public void onPlaybackEvent(PlaybackEvent event) {
        final JogMusicPlayerService service = (JogMusicPlayerService)getService();
        if (service != null) {
            service.onPlaybackEvent(event);
        }
    }

    /**
     * Hands the base class the bound service instance obtained through toService.
     */
    @Override
    protected BaseService createService(ServiceBinder binder) {
        return toService(binder);
    }

    public void registerMediaButton() {
        final JogMusicPlayerService service = (JogMusicPlayerService)getService();
        if (service != null) {
            service.registerMediaButton();
        }
    }

    public void releaseAudio() {
        final JogMusicPlayerService service = (JogMusicPlayerService)getService();
        if (service != null) {
            service.releaseAudio();
        }
    }
}
