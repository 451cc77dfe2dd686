/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * A piece of content of a track, held as assets.
 */
public interface GnContent {
    GnIterable<GnAsset> assets();
}
