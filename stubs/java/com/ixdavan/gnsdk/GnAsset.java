/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * One asset of a content, fetched from its URL.
 */
public interface GnAsset {
    String url();
}
