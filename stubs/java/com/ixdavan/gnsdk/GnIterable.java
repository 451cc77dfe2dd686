/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

import java.util.List;

/**
 * Items of a lookup result.
 */
public class GnIterable<T> {
    private final List<T> items;

    public GnIterable(List<T> items) {
        this.items = items;
    }

    public GnIterator<T> getIterator() {
        return new GnIterator<T>(items.iterator());
    }
}
