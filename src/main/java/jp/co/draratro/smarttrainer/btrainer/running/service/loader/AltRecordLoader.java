package jp.co.draratro.smarttrainer.btrainer.running.service.loader;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.TimedValueCodec;

/**
 * 
 * An {@link AltRecordLoader} is a {@link Runnable} {@link RecordLoader} reads and parses
 * altitude points from a data file.
 *
 */
public class AltRecordLoader extends RecordLoader<AltitudePoint> {

    public AltRecordLoader(final File folder, final LoadCallback<AltitudePoint> callback) {
        super(folder, callback);
    }

    @Override
    protected String getFileName() {
        // Reads the file named "alt" inside the given folder.
        return "alt";
    }

    @Override
    protected RecordCodec<AltitudePoint> createCodec() {
        // Each line is decoded as a two-field timestamp/altitude record.
        return new TimedValueCodec();
    }
}
