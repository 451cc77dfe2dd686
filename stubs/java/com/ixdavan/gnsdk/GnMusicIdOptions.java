/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * Options of a GnMusicId lookup. The stand-in's lookups find nothing, so the options change
 * nothing.
 */
public class GnMusicIdOptions {
    public void lookupData(GnLookupData data, boolean enable) {
    }

    public void preferResultExternalId(String externalId) {
    }
}
