package jp.co.draratro.smarttrainer.btrainer.running.service.loader;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.LocationCodec;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;

/**
 * 
 * An {@link LocationLoader} is a {@link Runnable} {@link RecordLoader} which reads and parses
 * locations from a data file.
 *
 */
public class LocationLoader extends RecordLoader<GpsPoint> {

    public LocationLoader(final File folder, final LoadCallback<GpsPoint> callback) {
        super(folder, callback);
    }

    @Override
    protected String getFileName() {
        // Reads the file named "loc" inside the given folder.
        return "loc";
    }

    @Override
    protected RecordCodec<GpsPoint> createCodec() {
        // Each line is decoded as a three-field timestamp/latitude/longitude record.
        return new LocationCodec();
    }
}
