/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * A track's id in another catalogue.
 */
public interface GnExternalId {
    String value();
}
