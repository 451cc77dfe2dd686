package jp.co.draratro.smarttrainer.btrainer.running.service.loader;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.MusicCodec;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;

/**
 * 
 * An {@link MusicLoader} is a {@link Runnable} {@link RecordLoader} reads and parses
 * {@link MusicTrack}s from a data file.
 *
 */
public class MusicLoader extends RecordLoader<MusicTrack> {

    public MusicLoader(final File folder, final LoadCallback<MusicTrack> callback) {
        super(folder, callback);
    }

    @Override
    protected String getFileName() {
        // Reads the file named "music" inside the given folder.
        return "music";
    }

    @Override
    protected RecordCodec<MusicTrack> createCodec() {
        // Each line is decoded as a five-field track record with Base64 tags.
        return new MusicCodec();
    }
}
