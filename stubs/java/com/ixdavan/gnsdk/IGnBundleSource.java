/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

import java.nio.ByteBuffer;

/**
 * A source of bundle data to ingest.
 */
public interface IGnBundleSource {
    long getBundleData(ByteBuffer buffer, long size, IGnCancellable canceller);
}
