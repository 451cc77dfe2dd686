/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

/**
 * A canceller backed by a native object.
 */
public class IGnCancellableProxy implements IGnCancellable {
    private long swigCPtr;

    protected static long getCPtr(IGnCancellableProxy obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
