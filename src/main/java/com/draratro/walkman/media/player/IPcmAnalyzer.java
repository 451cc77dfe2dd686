/*
 * Lets a caller choose an analysis mode and register a listener for progress and results.
 */
package com.draratro.walkman.media.player;

import java.security.InvalidParameterException;

public interface IPcmAnalyzer {
    void setMode(IPcmAnalyzer.TToneMode mode) throws MediaErrorException;
    void setListener(IPcmAnalyzerListener listener);

    enum TToneMode {
        TToneV1, TToneV1Volume, TToneV1plusVolume, TToneV2Lite, TToneV2Volume, TToneV2LiteplusVolume, TToneV1plusV2Lite, TToneAll;

        /**
         * Maps an ordinal to its mode by linear scan. 0 gives TToneV1 and 7 gives TToneAll; 8 or
         * any negative value throws InvalidParameterException.
         */
        public static TToneMode fromInt(int mode) {
            for (TToneMode ttoneMode : values()) {
                if (ttoneMode.ordinal() == mode) {
                    return ttoneMode;
                }
            }
            throw new InvalidParameterException();
        }
    }
}
