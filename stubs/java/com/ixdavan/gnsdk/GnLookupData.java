/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * Kinds of data a lookup can include.
 */
public enum GnLookupData {
    kLookupDataContent
}
