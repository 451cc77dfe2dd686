package com.draratro.walkman.media.player;

/**
 * Provides a helper class for handling PcmSource.
 */
public class PcmSource {
    private static final MediaLog<PcmSource> sLog = new MediaLog<PcmSource>(PcmSource.class);
    private long mPeer;

    static {
        nInitialize();
    }

    /**
     * The interface that is used to listen status changed callback.
     */
    public interface OnStatusChangeListener {
        /**
         * The method to show status changed event.
         * @param status The changed status data.
         */
        public void onStatusChange(int status);
    }

    /**
     * Constructs PCM source item.
     * @param reader PCM reader object
     * @param audiofile audiofd param.
     * @param offset offset param.
     * @param length length param.
     * @param flag flag param.
     * @param length_mode length mode param.
     */
    public PcmSource(IPcmReader reader, int audiofile, long offset, long length, long flag,
            long length_mode) {
        // A null reader or one that is not a NativePcmReader creates no native source, so mPeer
        // stays 0 and every later call passes 0.
        if (reader instanceof NativePcmReader) {
            mPeer = nNew(((NativePcmReader) reader).getPeer(), audiofile, offset, length, flag, length_mode);
        }
    }

    private native long nNew(long readerPeer, int audiofile, long offset, long length, long flag,
            long length_mode);

    private native void nDispose(long peer);

    private static native void nInitialize();

    private static native void nFinalize();

    private native int nGetAudioZeroTimeDiff(long peer, long[] time);

    private native void nSetKey(long peer, int key);

    private native void nSetSpeed(long peer, int denominator, int numerator);

    private native void nSetFadeOut(long peer, long start, long duration);

    private native void nSetStatusChangeListener(long peer, OnStatusChangeListener listener);

    /**
     * Returns the native status as is; the array is handed to native code without a length check
     * here.
     */
    public int getAudioZeroTimeDiff(long[] time) {
        return nGetAudioZeroTimeDiff(mPeer, time);
    }

    /**
     * Gets native peer.
     * @return instance of native peer.
     */
    public long getPeer() {
        return mPeer;
    }

    /**
     * Releases this object. Do not use once this method is called.
     */
    public void release() {
        // Clears the handle so getPeer reports 0; a second release passes 0 to nDispose.
        nDispose(mPeer);
        mPeer = 0L;
    }

    /**
     * Sets Fade out effect.
     * @param offset offset param.
     * @param duration duration param.
     * @return result.
     */
    public int setFadeOut(long offset, long duration) {
        // Always returns 0, as do setKey and setSpeed, since the native calls are void.
        nSetFadeOut(mPeer, offset, duration);
        return 0;
    }

    /**
     * Sets Key change effect.
     * @param value value param.
     * @return result.
     */
    public int setKey(int value) {
        nSetKey(mPeer, value);
        return 0;
    }

    /**
     * Sets the speed of the play.
     * @param denominator denominator param.
     * @param numerator numerator param.
     * @return result.
     */
    public int setSpeed(int denominator, int numerator) {
        nSetSpeed(mPeer, denominator, numerator);
        return 0;
    }

    /**
     * Enables the listener of changed status.
     * @param listener : Set listener of status changed
     */
    public void setStatusChangeListener(OnStatusChangeListener listener) {
        // The listener goes to native code as given, including null.
        nSetStatusChangeListener(mPeer, listener);
    }
}
