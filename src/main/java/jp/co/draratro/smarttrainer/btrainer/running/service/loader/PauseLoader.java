package jp.co.draratro.smarttrainer.btrainer.running.service.loader;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.PauseCodec;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;

/**
 * 
 * An {@link PauseLoader} is a {@link Runnable} {@link RecordLoader} which reads and parses
 * pause records from a data file.
 *
 */
public class PauseLoader extends RecordLoader<PauseRecord> {

	public PauseLoader(final File folder, final LoadCallback<PauseRecord> callback) {
        super(folder, callback);
    }

    @Override
    protected String getFileName() {
        // Reads the file named "pause" inside the given folder.
        return "pause";
    }

    @Override
    protected RecordCodec<PauseRecord> createCodec() {
        // Each line is decoded as a two-field start/end time record.
        return new PauseCodec();
    }

}
