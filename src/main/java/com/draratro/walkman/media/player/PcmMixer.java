package com.draratro.walkman.media.player;

/**
 * Provides a helper class for mixing Pcm data.
 */
public class PcmMixer {
    private static final MediaLog<PcmMixer> sLog = new MediaLog<PcmMixer>(PcmMixer.class);

    /**
     * Native handle; it is 0 after release, and calls made then still pass 0 to native code.
     */
    private long mPeer;

    static {
        // A load failure is only logged. If the library is still not loaded, nInitialize below
        // fails to link and class initialization fails.
        try {
            System.loadLibrary("wmmediaplayer");
        } catch (UnsatisfiedLinkError e) {
            sLog.error("load media player library error");
        }
        nInitialize();
    }

    private static native void nInitialize();

    private static native void nFinalize();

    private native long nNew(long readerPeer);

    private native void nDispose(long peer);

    private native int nPlay(long peer);

    private native int nPause(long peer);

    private native int nStop(long peer);

    private native int nAdjustTime(long peer, long usec);

    private native int nSetStartTime(long peer, long peruicro);

    /**
     * Constructs PCM mixer item.
     */
    public PcmMixer(long readerPeer) {
        mPeer = nNew(readerPeer);
    }

    /**
     * Gets the native peer.
     * @return The native peer. Returns 0 after the PCM mixer is released.
     */
    public long getPeer() {
        return mPeer;
    }

    /**
     * Starts PCM mixing.
     */
    public void play() {
        // Native status codes from play, pause, stop, setStartTime and adjustTime are discarded.
        nPlay(mPeer);
    }

    /**
     * Pause mixing.
     */
    public void pause() {
        nPause(mPeer);
    }

    /**
     * Stops playing.
     */
    public void stop() {
        nStop(mPeer);
    }

    public void setStartTime(long peruicro) {
        nSetStartTime(mPeer, peruicro);
    }

    /**
     * Adjust PCM mixer position.
     * @param usec The new position.
     */
    public void adjustTime(long usec) {
        nAdjustTime(mPeer, usec);
    }

    /**
     * Releases this object. Do not use once this method is called.
     */
    public void release() {
        nDispose(mPeer);
        mPeer = 0L;
    }
}
