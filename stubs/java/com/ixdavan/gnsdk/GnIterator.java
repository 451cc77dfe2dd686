/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

import java.util.Iterator;

/**
 * Walks the items of a lookup result; next throws past the last one.
 */
public class GnIterator<T> {
    private final Iterator<T> items;

    GnIterator(Iterator<T> items) {
        this.items = items;
    }

    public T next() throws GnException {
        if (!items.hasNext()) {
            throw new GnException("no more items");
        }
        return items.next();
    }
}
