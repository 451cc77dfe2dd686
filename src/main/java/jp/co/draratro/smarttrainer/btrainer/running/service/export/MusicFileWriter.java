package jp.co.draratro.smarttrainer.btrainer.running.service.export;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.MusicCodec;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;

/**
 * An implementation of BaseFileWriter class to write music file
 *
 */
public class MusicFileWriter extends BaseFileWriter<MusicTrack> {
	/**
	 *
	 * @param tracks Music tracks to save into the file
	 * @param dir directory in which the file should be saved
	 * @param listener completion listener
	 */
	public MusicFileWriter(List<MusicTrack> tracks, File dir, CompletionListener listener) {
		// The base constructor resolves the output path from getFileName before this constructor
		// body would run.
		super(tracks, dir, listener);
	}

	@Override
	protected RecordCodec<MusicTrack> createFormatter() {
		// A fresh codec is used for each write. It turns each music track into one line.
		return new MusicCodec();
	}

	/**
	 * The file is named "music", with no extension. Lines from later runs are appended after
	 * earlier ones.
	 */
	@Override
	protected String getFileName() {
		return "music";
	}
}
