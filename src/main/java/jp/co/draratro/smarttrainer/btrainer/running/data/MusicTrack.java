package jp.co.draratro.smarttrainer.btrainer.running.data;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Track description.
 */
public class MusicTrack extends DefaultEntity {
    /** Default location. */
    public static final LatLng ORIGIN = new LatLng(0, 0);

    private String title = "";
    private String artist = "";
    private String album = "";
    private long endTime;
    private int bpm;
    private LatLng location = new LatLng(ORIGIN.latitude, ORIGIN.longitude);
    private long timestamp;
    private String path = "";
    private Bitmap artwork;

    /**
     * Create a list from JSON data.
     * @param data - JSON data.
     * @return list.
     */
    public static ArrayList<MusicTrack> parseList(final JSONObject data) {
        ArrayList<MusicTrack> list = new ArrayList<MusicTrack>();
        if (data.has("musicList")) {
            try {
                JSONArray jList = data.getJSONArray("musicList");
                for (int i = 0; i < jList.length(); ++i) {
                    JSONArray jItem = jList.getJSONArray(i);
                    MusicTrack track = new MusicTrack();
                    track.setArtist(jItem.getString(0));
                    track.setTitle(jItem.getString(1));
                    track.setAlbum(jItem.getString(2));
                    track.setLocation(jItem.getDouble(3), jItem.getDouble(4));
                    track.setTimestamp(jItem.getLong(5));
                    track.setEndTime(jItem.getLong(6));
                    track.setPath(jItem.getString(7));
                    if (jItem.length() > 8) {
                        track.setBpm(jItem.getInt(8));
                    }
                    list.add(track);
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return list;
    }

    /**
     * Create a new track item.
     * @param timestamp Time the track started.
     * @param val Suffix for the generated text values.
     * @param loc Location associated with the track.
     * @return A new track object.
     */
    public static MusicTrack create(final long timestamp, final String val, final GpsPoint loc) {
        MusicTrack item = new MusicTrack();
        item.setTimestamp(timestamp);
        item.setArtist("Artist" + val);
        item.setTitle("Title" + val);
        item.setAlbum("Album" + val);
        item.setLocation(new LatLng(loc.getLatitude(), loc.getLongitude()));
        item.setBpm(130);
        return item;
    }

    /**
     * Convert a list to JSON format.
     *
     * @param list  Tracks to convert.
     * @return  JSON array.
     */
    public static JSONArray toJsonArray(final List<MusicTrack> list) {
        JSONArray array = new JSONArray();
        for (MusicTrack track : list) {
            array.put(track.toJson());
        }
        return array;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the track location.
     *
     * @param lat   latitude.
     * @param lng   longitude.
     */
    public void setLocation(final double lat, final double lng) {
        location = new LatLng(lat, lng);
    }

    /**
     * Set the tempo in beats per minute.
     *
     * @param newBpm   Tempo in BPM.
     */
    public void setBpm(final int newBpm) {
        bpm = newBpm;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @param artwork the artwork to set
     */
    public void setArtwork(Bitmap artwork) {
        this.artwork = artwork;
    }

    /**
     * Set the new location for the track.
     *
     * @param latLng  New location.
     */
    public void setLocation(final LatLng latLng) {
        location = new LatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title != null ? title : "";
    }

    /**
     * @return the artist
     */
    public String getArtist() {
        return artist;
    }

    /**
     * @param artist the artist to set
     */
    public void setArtist(String artist) {
        this.artist = artist != null ? artist : "";
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the album
     */
    public String getAlbum() {
        return album;
    }

    /**
     * @param album the album to set
     */
    public void setAlbum(String album) {
        this.album = album != null ? album : "";
    }

    /**
     * @return the latitude
     */
    public double getLatitude() {
        return location != null ? location.latitude : 0.0;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path != null ? path : "";
    }

    /**
     * @return the longitude
     */
    public double getLongitude() {
        return location != null ? location.longitude : 0.0;
    }

    /**
     * Get the track location.
     *
     * @return  Location associated with the track.
     */
    public LatLng getLocation() {
        return location;
    }

    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return the endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return The artwork.
     */
    public Bitmap getArtwork() {
        return artwork;
    }

    /**
     * Get the tempo in beats per minute.
     *
     * @return  Tempo in BPM.
     */
    public int getBpm() {
        return bpm;
    }

    /**
     * Convert the track into JSON format.
     * @return - JSON array.
     */
    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        try {
            array.put(artist);
            array.put(title);
            array.put(album);
            if (location != null) {
                array.put(location.latitude);
                array.put(location.longitude);
            } else {
                array.put(ORIGIN.latitude);
                array.put(ORIGIN.longitude);
            }
            array.put(timestamp);
            array.put(endTime);
            array.put(path);
            array.put(bpm);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return array;
    }
}
