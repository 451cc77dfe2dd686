/*
 * Turns each TToneMode into an integer audio output mode and passes it to the shared
 * WmOneTrackPlayerProxy; the analyzer listener goes through the same proxy, and any nonzero native
 * result becomes a MediaErrorException.
 */
package com.draratro.walkman.media.player;

/**
 * Enables you to manage analyzer functions.
 */
public class PcmAnalyzer implements IPcmAnalyzer {
    private WmOneTrackPlayerProxy mProxy;

    /**
     * Constructs a Pcm analyzer object.
     * @param proxy player proxy
     */
    PcmAnalyzer(WmOneTrackPlayerProxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void setListener(IPcmAnalyzerListener listener) {
        mProxy.setIPcmAnalyzerListener(listener);
    }

    @Override
    public void setMode(TToneMode mode) throws MediaErrorException {
        // Modes map to 2 through 9, for example TToneV1Volume gives 3; PcmReader.setEnable sends 0
        // or 1 through the same setAudioOutputMode call.
        int size = 0;
        switch(mode) {
        case TToneV1:
            size = 2;
            break;

        case TToneV1Volume:
            size = 3;
            break;

        case TToneV1plusVolume:
            size = 4;
            break;

        case TToneV2Lite:
            size = 5;
            break;

        case TToneV2Volume:
            size = 6;
            break;

        case TToneV2LiteplusVolume:
            size = 7;
            break;

        case TToneV1plusV2Lite:
            size = 8;
            break;

        case TToneAll:
            size = 9;
            break;
        // An unmatched mode throws error code 1 before any native call is made.
        default:
            throw new MediaErrorException(1);
        }

        int error = mProxy.setAudioOutputMode(size);
        // This is the same as error != 0, so both negative and positive native codes are rethrown
        // with their code unchanged.
        if ((error < 0) || (error > 0)) {
            throw new MediaErrorException(error);
        }
    }
}
