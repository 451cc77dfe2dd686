/*
 * Query of kind Text holding the track, album and artist strings that CoverArtFetcher passes to
 * its album search.
 */
package jp.co.draratro.smarttrainer.platform.musiclib.metadata;

public class TextQuery extends Query {

    String album;
    String track;
    String artist;

    public String getAlbum() {
        return album;
    }

    public String getTrack() {
        return track;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * Arguments are ordered track, album, artist; all three are plain strings, so a swapped call
     * still compiles.
     */
    public TextQuery(String track,
                    String album,
                    String artist) {
        super(QueryKind.Text);
        this.album = album;
        this.track = track;
        this.artist = artist;
    }
}
