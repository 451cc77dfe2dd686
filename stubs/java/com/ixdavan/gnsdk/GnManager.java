/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * The SDK's manager.
 */
public class GnManager {
    /**
     * The stand-in has no versioned native libraries, so its version is empty.
     */
    public static String productVersion() {
        return "";
    }
}
