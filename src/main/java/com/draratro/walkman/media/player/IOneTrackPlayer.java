/*
 * Contract for a single-track player that goes through a prepare-and-play lifecycle. Control
 * methods that can fail throw MediaErrorException with a non-success code, to be compared against
 * the WM_E_ values. The WM_INFO_ values arrive through OnInfoListener instead. Through IAdaptable,
 * implementations can expose extra interfaces; OneTrackPlayer registers its PCM reader and
 * analyzer this way. Every listener callback receives the concrete OneTrackPlayer.
 */
package com.draratro.walkman.media.player;

import android.content.Context;
import android.graphics.Rect;
import android.view.Surface;

/**
 * OneTrackPlayer is a media player to play single track.
 */
public interface IOneTrackPlayer extends IAdaptable {

    /**
     * WM_SUCCESS is the only result OneTrackPlayer treats as success; any other returned value
     * becomes a MediaErrorException.
     */
    final static int WM_SUCCESS                      = 0;
    final static int WM_E_INVAL                      = 1;
    final static int WM_E_INVALSTATE                 = 2;
    final static int WM_E_NOTIMPL                    = 3;
    final static int WM_E_NOMEMORY                   = 4;
    final static int WM_E_OPEN_TRACK                 = 5;
    final static int WM_E_ACCESS_TRACK               = 6;
    final static int WM_E_IO                         = 7;
    final static int WM_E_INVALID_TRACK              = 8;
    final static int WM_E_UNSUPPORT_FORMAT           = 9;
    final static int WM_E_INVALID_LICENSE            = 10;
    final static int WM_E_NOTYETACTIVE_LICENSE       = 11;
    final static int WM_E_EXPIRED_LICENSE            = 12;
    final static int WM_E_NO_COUNT_LICENSE           = 13;
    final static int WM_E_UNSUPPORT_LICENSE          = 14;
    final static int WM_E_LICENSE_NOT_ACQUIRED       = 15;
    final static int WM_E_LICENSE_JUST_EXPIRED       = 16;
    final static int WM_E_AUDIO_OUTPUT_PROTECTION    = 17;
    final static int WM_E_NW_CONNECTION              = 18;
    final static int WM_E_NW_CLIENT                  = 19;
    final static int WM_E_NW_SERVER                  = 20;
    final static int WM_E_NW_CERT                    = 21;
    final static int WM_E_NW_SSL_CONNECT             = 22;
    final static int WM_E_NW_CACERT                  = 23;
    final static int WM_E_NW_CRL                     = 24;
    final static int WM_E_CANCELED                   = 25;

    final static int WM_E_UNKNOWN                    = 27;

    /**
     * Info codes sit above the error range. 256 and 257 mark entering and leaving buffering; 512
     * and 513 report a track that cannot be seeked or paused.
     */
    final static int WM_INFO_BUFFERING_START         = 256;
    final static int WM_INFO_BUFFERING_END           = 257;
    final static int WM_INFO_NOT_SEEKABLE            = 512;
    final static int WM_INFO_NOT_PAUSABLE            = 513;

    void setOnBufferingUpdateListener(IOneTrackPlayer.OnBufferingUpdateListener l);
    void setOnCompletionListener(IOneTrackPlayer.OnCompletionListener l);
    void setOnErrorListener(IOneTrackPlayer.OnErrorListener l);
    void setOnInfoListener(IOneTrackPlayer.OnInfoListener l);
    void setOnPreparedListener(IOneTrackPlayer.OnPreparedListener l);
    void setOnVideoSizeChangedListener(IOneTrackPlayer.OnVideoSizeChangedListener l);

    void prepare() throws MediaErrorException;

    void prepareAsync() throws MediaErrorException;

    void reset() throws MediaErrorException;

    void pause() throws MediaErrorException;

    void stop() throws MediaErrorException;

    void release();

    /**
     * seekTo takes milliseconds and seekToUsec takes microseconds, so 1500 ms corresponds to
     * 1500000 us.
     */
    void seekTo(int msec) throws MediaErrorException;

    void seekToUsec(long usec) throws MediaErrorException;

    boolean isLooping();

    void setLooping(boolean looping) throws MediaErrorException;

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoParWidth();

    int getVideoParHeight();

    boolean isPlaying();

    void setDataSource(Context context, String uri, String option) throws MediaErrorException;

    void start() throws MediaErrorException;

    void setSurface(Surface sf, Rect rect) throws MediaErrorException;

    /**
     * Speed is given as a fraction of two integers rather than as a floating-point value.
     */
    void setSpeed(int numerator, int denominator) throws MediaErrorException;

    interface OnVideoSizeChangedListener {
        /**
         * In OneTrackPlayer, widthpar and heightpar are whatever getVideoParWidth and
         * getVideoParHeight return at the moment of the call.
         */
        void onVideoSizeChanged(OneTrackPlayer mp, int width, int height, int widthpar, int heightpar);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(OneTrackPlayer mp, int percent, int localPercent);
    }

    interface OnCompletionListener {
        void onCompletion(OneTrackPlayer mp);
    }

    interface OnErrorListener {
        /**
         * In OneTrackPlayer, what is the native play error result, passed through unchanged.
         */
        void onError(OneTrackPlayer mp, int what);
    }

    interface OnInfoListener {
        /**
         * OneTrackPlayer passes only WM_INFO_ values here.
         */
        void onInfo(OneTrackPlayer mp, int what);
    }

    interface OnPreparedListener {
        /**
         * In OneTrackPlayer, a synchronous prepare does not call this; it comes only from the
         * native onPrepared callback.
         */
        void onPrepared(OneTrackPlayer mp);
    }
}
