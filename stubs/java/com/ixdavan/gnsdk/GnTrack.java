/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * A matched track: its content (such as cover art) and its ids in other catalogues.
 */
public interface GnTrack {
    GnIterable<GnContent> contents();

    GnIterable<GnExternalId> externalIds();
}
