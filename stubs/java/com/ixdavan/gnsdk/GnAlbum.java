/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * A matched album.
 */
public interface GnAlbum {
    GnTrack trackMatched();
}
