package com.draratro.walkman.media.player;

/**
 * Enables you to have the function that outputs the decoded data directly.
 */
public class PcmReader extends NativePcmReader {
    private WmOneTrackPlayerProxy mProxy;

    /**
     * Constructs a Pcm reader object.
     * @param proxy Player proxy.
     */
    PcmReader(WmOneTrackPlayerProxy proxy) {
        super(proxy.getAudioInput());
        mProxy = proxy;
    }

    WmOneTrackPlayerProxy getProxy() {
        return mProxy;
    }

    /**
     * Enables audio output function.
     * @param isEnable The audio output is enabled or not.
     * @throws MediaErrorException MediaErrorException
     */
    @Override
    public void setEnable(boolean isEnable) throws MediaErrorException {
        int mode = 0;
        if (isEnable) {
        	mode = 1;
        }

        int error = mProxy.setAudioOutputMode(mode);
        if ((error != 0)) {
            throw new MediaErrorException(error);
        }
        // Refreshes the inherited peer from the proxy after the mode change. On a nonzero result
        // the exception leaves the old peer in place.
        setPeer(mProxy.getAudioInput());
    }
}
