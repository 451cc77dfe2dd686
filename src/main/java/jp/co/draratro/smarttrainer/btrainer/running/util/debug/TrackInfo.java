/*
 * Holds one playlist entry for generated logs; buildWorkout writes tempoCategory to the album,
 * trackName to the title and albumName to the artist.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

class TrackInfo
{

    String albumName;
    String trackName;
    long lengthSeconds;
    String tempoCategory;

    public TrackInfo(String tempoCategory, String trackName, String albumName, long lengthSeconds)
    {
        this.tempoCategory = tempoCategory;
        this.trackName = trackName;
        this.albumName = albumName;
        this.lengthSeconds = lengthSeconds;
    }
}
