/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * The user that lookups are made for.
 */
public class GnUser {
}
