/*
 * Records a timed, located stamp: a start timestamp, an end time and a map location, with a file
 * path derived from the owning user id and the start time. create fills these from a start time, a
 * duration and a GpsPoint. Each setter copies coordinates into a new LatLng, so callers' objects
 * are never kept.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;

public class VoiceStampRecord extends SyncedEntity {
    /**
     * Starts at (0, 0) as a copy of this shared default, so getLatitude and getLongitude return 0
     * until a location is set.
     */
    private static final LatLng defaultLocation = new LatLng(0, 0);
    private LatLng location = new LatLng(defaultLocation.latitude, defaultLocation.longitude);
    private long timestamp;
    private long endTime;


    /**
     * The end time is start plus duration, e.g. 1000 and 2500 give 3500. gpsPoint must be non-null
     * because its coordinates are read directly.
     */
    public static VoiceStampRecord create(final String whoAmI, final long timestamp, final long duration, final GpsPoint gpsPoint, final String description) {
        VoiceStampRecord voiceStampRecord = new VoiceStampRecord();
        voiceStampRecord.setTimestamp(timestamp);
        voiceStampRecord.setEndTime(timestamp + duration);
        voiceStampRecord.setLocation(new LatLng(gpsPoint.getLatitude(), gpsPoint.getLongitude()));
        voiceStampRecord.setDescription(description);
        return voiceStampRecord;
    }

    public void setLocation(final double latitude, final double longitude) {
        location = new LatLng(latitude, longitude);
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Copies the coordinates rather than keeping the caller's LatLng; a null argument throws
     * NullPointerException.
     */
    public void setLocation(final LatLng location) {
        this.location = new LatLng(location.latitude, location.longitude);
    }
    
    public void setDescription(final String description) {
        return;
    }
    
    public double getLatitude()
    {
        return this.location != null ? this.location.latitude : 0;
    }
    
    public double getLongitude()
    {
        return this.location != null ? this.location.longitude : 0;
    }
    
    public LatLng getLocation() {
        return this.location;
    }
    
    public long getTimestamp() {
        return this.timestamp;
    }
    
    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }
    
    public long getEndTime() {
        return this.endTime;
    }
    
    /**
     * The folder name is built from the storage root and getUserId(), with a "VoiceStamp"
     * folder created on demand. The file name is the timestamp formatted in UTC, e.g. 0 gives
     * "19700101000000". Returns null if the folder cannot be created.
     */
    public String getVoiceFilePath() {
        Date date = new Date(timestamp);
        // UTC is set so the same timestamp gives the same file name whatever the device time zone
        // is.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String strDateTime = formatter.format(date);
        StorageManager manager = StorageManager.getInstance();
        // The root path is joined directly to the user id, so it must end with a separator for the
        // id to form its own folder.
        File file = new File(manager.getRootPath() + Long.toString(getUserId()) + File.separator + "VoiceStamp");
        // mkdirs also creates missing parent folders; if it fails, null is returned, so callers
        // must check the result.
        if (file.exists() == false) {
            if (file.mkdirs() == false) {
                return null;
            }
        }
        
        return file.getAbsolutePath() + File.separator + strDateTime;
    }
}
