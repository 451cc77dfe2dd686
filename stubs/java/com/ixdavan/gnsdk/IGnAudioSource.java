/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

import java.nio.ByteBuffer;

/**
 * A source of PCM audio samples.
 */
public interface IGnAudioSource {
    long sourceInit();

    void sourceClose();

    long getData(ByteBuffer data, long bytesRequested);

    long samplesPerSecond();

    long numberOfChannels();

    long sampleSizeInBits();
}
