package com.draratro.walkman.media.player;

/**
 * Provides track feature.
 */
public class PcmTrack {
    private static final MediaLog<PcmTrack> sLog = new MediaLog<PcmTrack>(PcmTrack.class);

    private long mPeer;

    static {
        try {
            System.loadLibrary("wmmediaplayer");
        } catch (UnsatisfiedLinkError e) {
            sLog.error("load media player library error");
        }
        nInitialize();
    }

    private static native void nInitialize();

    private static native void nFinalize();

    private native long nNew(long mixeroPeer);

    private native void nDispose(long peer);

    private native int nConnect(long peer, long sorcePeer, long start);

    private native int nDisconnect(long peer, long sorcePeer);

    /**
     * Constructs PcmTrack item.
     */
    public PcmTrack(PcmMixer mixer) {
        // Takes the mixer's current peer; a released mixer yields 0 here.
        mPeer = nNew(mixer.getPeer());
    }

    /**
     * Connects to PCM Source.
     * @param source PcmSource instance
     * @param start Start base position
     */
    public void connect(PcmSource source, long start) {
        // Connect and disconnect use the source's current peer, which is 0 after release or when
        // it was built from a non-native reader. The native result is discarded.
        nConnect(mPeer, source.getPeer(), start);
    }

    /**
     * Disconnects to PCM Source.
     * @param source PcmSource instance
     */
    public void disconnect(PcmSource source) {
        nDisconnect(mPeer, source.getPeer());
    }

    /**
     * Releases this object. Do not use once this method is called.
     */
    public void release() {
        nDispose(mPeer);
        mPeer = 0L;
    }
}
