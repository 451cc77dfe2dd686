/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * Lets a long SDK operation be cancelled.
 */
public interface IGnCancellable {
}
