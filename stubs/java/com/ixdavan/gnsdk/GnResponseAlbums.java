/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

import java.util.List;

/**
 * The albums that a lookup matched.
 */
public class GnResponseAlbums {
    private final List<GnAlbum> albums;

    GnResponseAlbums(List<GnAlbum> albums) {
        this.albums = albums;
    }

    public GnIterable<GnAlbum> albums() {
        return new GnIterable<GnAlbum>(albums);
    }
}
