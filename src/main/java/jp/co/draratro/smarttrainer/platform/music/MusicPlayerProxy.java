/*
 * Client-side wrapper around a bound MusicPlayerService, reached through ServiceConnector's
 * getService(). Each method fetches the current service once and forwards one call, and the proxy
 * keeps no state of its own. A disconnect between calls turns later calls into no-ops rather than
 * errors. Getters fall back to null, 0, 0.0 or false, which callers cannot tell apart from real
 * values of the same kind.
 */
package jp.co.draratro.smarttrainer.platform.music;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnector;

/**
 * <p>Methods in this class forward calls to the connected MusicPlayerService.
 * If no service is connected, they do nothing or return a default value.</p>
 */
public abstract class MusicPlayerProxy<T extends MusicPlayerService> 
    extends ServiceConnector<T> implements MusicPlayerControl {
    
    public MusicPlayerProxy() {}
    
    public void setTempo(double tempo) {
        // Reading getService() once into a local means the null check and the call use the same
        // reference, even if the connection changes in between.
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.setTempo(tempo);
        }
    }
    
    public void setPlaylist(List<MusicContent> playlist) {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.setPlaylist(playlist);
        }
    }

    public void playContent(MusicContent content) {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.playContent(content);
        }
    }

    /**
     * The listener reaches the service only if it is connected now; clearCallback with the same
     * instance undoes it.
     */
    public void setCallback(ContentListener callback) {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.setCallback(callback);
        }
    }

    /**
     * A call made while disconnected is dropped, not queued, so a listener added before connecting
     * is never registered.
     */
    public void addListener(MusicListener l) {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.addListener(l);
        }
    }

    public void setTempoApplied(boolean tempoApplied) {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.setTempoApplied(tempoApplied);
        }
    }

    public void clearCallback(ContentListener callback) {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.clearCallback(callback);
        }
    }

    public void removeListener(MusicListener l) {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.removeListener(l);
        }
    }

    /**
     * play, pause, resume, stop and the skips just forward to the service; the proxy does not
     * track playback state.
     */
    public void play() {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.play();
        }
    }

    public void skipToNext() {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.skipToNext();
        }
    }

    public void pause() {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.pause();
        }
    }

    public void resume() {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.resume();
        }
    }

    public void skipToPrevious() {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.skipToPrevious();
        }
    }

    public void stop() {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.stop();
        }
    }

    public void refresh() {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.refresh();
        }
    }

    /**
     * null here means either no service or no current content.
     */
    public MusicContent getCurrentContent() {
        MusicContent ret = null;
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            ret = service.getCurrentContent();
        }
        return ret;
    }

    /**
     * Callers must handle null, since the disconnected case gives null rather than an empty
     * CountMap.
     */
    public CountMap getMusicBpmList() {
        CountMap ret = null;
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            ret = service.getMusicBpmList();
        }        
        return ret;
    }

    /**
     * Forwards to the service's reset; nothing is cleared locally.
     */
    public void reset() {
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            service.reset();
        }
    }

    /**
     * 0.0 when disconnected, the same value as a zero tempo.
     */
    public double getTempo() {
        double ret = 0.0;
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            ret = service.getTempo();
        }        
        return ret;
    }

    /**
     * false when disconnected, so a missing service reads as normal volume.
     */
    public boolean isVolumeLow() {
        boolean ret = false;
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            ret = service.isVolumeLow();
        }        
        return ret;
    }

    /**
     * 0 when disconnected, which looks the same as an empty playlist.
     */
    public int getPlaylistSize() {
        int ret = 0;
        MusicPlayerService service = (MusicPlayerService)getService();
        if (service != null) {
            ret = service.getPlaylistSize();
        }        
        return ret;
    }
}
