/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * Receives the status of a lookup; the stand-in sends none.
 */
public interface IGnStatusEvents {
}
