/*
 * Wraps a native one-track media player for this package: each method forwards to a native call
 * and returns its int status or value unchanged. The static block loads the wmmediaplayer library
 * and then calls nInitialize once when the class loads. The constructor keeps the native handle in
 * mPeer, but none of the native methods here take it as an argument. PcmAnalyzer and PcmReader
 * each hold a proxy and call setAudioOutputMode on it, and PcmReader rereads getAudioInput after
 * each mode change.
 */
package com.draratro.walkman.media.player;

import android.graphics.Rect;
import android.view.Surface;

/**
 *
 * The client of android media player proxy.
 * A class for internal proxy operation use only.
 * Use this to call internal code.
 *
 */
class WmOneTrackPlayerProxy {
    /**
     * Package-visible handle from nNew; release leaves it unchanged.
     */
    long mPeer;

    private static final MediaLog<WmOneTrackPlayerProxy> sLog = new MediaLog<WmOneTrackPlayerProxy>(WmOneTrackPlayerProxy.class);

    static {
        // A load failure is only logged, so execution still goes on to nInitialize.
        try {
            System.loadLibrary("wmmediaplayer");
        } catch (UnsatisfiedLinkError e) {
            sLog.error("load WmOneTrackPlayer library error");
        }
        nInitialize();
    }

    /**
     * Holds the listener most recently passed to setListener, next to its native registration.
     */
    private IWmOneTrackPlayerListener mListener = null;

    private native long nNew();

    private native void nDispose();

    private native boolean nIsPlaying();

    private native boolean nIsSeekable();

    private native boolean nIsPausable();

    private native boolean nIsLooping();

    private native int nSetLooping(boolean flag);

    private native int nSetIPcmAnalyzerListener(IPcmAnalyzerListener listener);

    /**
     * Takes 0 or 1 from PcmReader and 2 through 9 from PcmAnalyzer.
     */
    private native int nSetAudioOutputMode(int mode);

    private static native void nInitialize();

    private static native void nFinalize();

    private native int nSetDataSourceWithMime(String path, String mime);

    private native int nPrepare();

    private native int nPrepareAsync();

    /**
     * The denominator comes before the numerator, matching PcmSource.setSpeed.
     */
    private native int nSetSpeed(int denominator, int numerator);

    private native int nStart();

    private native int nSetSurface(Surface surface, Rect rect);

    private native int nPause();

    private native int nStop();

    private native int nReset();

    private native int nGetDuration();

    private native int nGetCurrentPosition();

    private native int nSeekTo(int posi);

    private native int nSeekToUsec(long posiuSec);

    private native int nGetVideoWidth();

    private native int nGetVideoHeight();

    private native int nGetVideoParWidth();

    private native int nGetVideoParHeight();

    /**
     * Returns the native audio input handle that PcmReader uses as its peer.
     */
    private native long nGetAudioInput();

    /**
     *
     * Gets the audio session id.
     * @return the audio session id.
     *
     */
    private native int nGetAudioSessionID();

    private native int nSetListener(IWmOneTrackPlayerListener listener);

    /**
     * The caller owns both arrays and passes them straight to native code.
     */
    private native int nReadPcmData(byte[] pcm, int size, int[] result);

    WmOneTrackPlayerProxy() {
        mPeer = nNew();
    }

    /**
     * PcmReader reads this handle in its constructor and again after each setEnable call, so the
     * value can change with the output mode.
     */
    long getAudioInput() {
        return nGetAudioInput();
    }

    int getAudioSessionID() {
        return nGetAudioSessionID();
    }

    int getCurrentPosition() {
        return nGetCurrentPosition();
    }

    int getDuration() {
        return nGetDuration();
    }

    int getVideoHeight() {
        return nGetVideoHeight();
    }

    int getVideoParHeight() {
        return nGetVideoParHeight();
    }

    int getVideoParWidth() {
        return nGetVideoParWidth();
    }

    int getVideoWidth() {
        return nGetVideoWidth();
    }

    boolean isLooping() {
        return nIsLooping();
    }

    boolean isPausable() {
        return nIsPausable();
    }

    boolean isPlaying() {
        return nIsPlaying();
    }

    boolean isSeekable() {
        return nIsSeekable();
    }

    int pause() {
        return nPause();
    }

    int prepare() {
        return nPrepare();
    }

    int prepareAsync() {
        return nPrepareAsync();
    }

    int readPcmData(byte[] pcm, int size, int[] result) {
        return nReadPcmData(pcm, size, result);
    }

    /**
     * Only nDispose is called here; mPeer keeps its old value afterwards.
     */
    void release() {
        nDispose();
    }

    int reset() {
        return nReset();
    }

    int seekTo(int posi) {
        return nSeekTo(posi);
    }

    int seekToUsec(long posiuSec) {
        return nSeekToUsec(posiuSec);
    }

    /**
     * Callers treat any nonzero return as an error code.
     */
    int setAudioOutputMode(int mode) {
        return nSetAudioOutputMode(mode);

    }

    int setDataSource(String path, String mime) {
        return nSetDataSourceWithMime(path, mime);
    }

    int setIPcmAnalyzerListener(IPcmAnalyzerListener listener) {
        return nSetIPcmAnalyzerListener(listener);
    }

    /**
     * The Java reference is stored before the native registration, and since this method returns
     * void, the native status is not passed back.
     */
    void setListener(IWmOneTrackPlayerListener listener) {
        mListener = listener;
        nSetListener(listener);
    }

    int setLooping(boolean flag) {
        return nSetLooping(flag);

    }

    int setSpeed(int denominator, int numerator) {
        return nSetSpeed(denominator, numerator);
    }

    int setSurface(Surface surface, Rect rect) {
        return nSetSurface(surface, rect);
    }

    int start() {
        return nStart();
    }

    int stop() {
        return nStop();
    }
}
