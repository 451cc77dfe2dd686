/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * A failed SDK call.
 */
public class GnException extends Exception {
    public GnException(String message) {
        super(message);
    }
}
