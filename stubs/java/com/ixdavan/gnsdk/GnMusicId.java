/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

import java.util.Collections;

/**
 * Text lookups of albums. The recognition service is not here, so every lookup finds no album.
 */
public class GnMusicId {
    private final GnMusicIdOptions options = new GnMusicIdOptions();

    public GnMusicId(GnUser user, IGnStatusEvents events) {
    }

    public GnMusicIdOptions options() {
        return options;
    }

    public GnResponseAlbums findAlbums(String artist, String album, String track, String lyrics,
            String composer) throws GnException {
        return new GnResponseAlbums(Collections.<GnAlbum>emptyList());
    }
}
