package jp.co.draratro.smarttrainer.btrainer.running.service.export;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.PauseCodec;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;

/**
 * An implementation of BaseFileWriter class to write pause/resume file
 *
 */
public class PauseFileWriter extends BaseFileWriter<PauseRecord> {
	/**
	 *
	 * @param records Pause/Resume records to save into the file
	 * @param dir directory in which the file should be saved
	 * @param listener completion listener
	 */
	public PauseFileWriter(List<PauseRecord> records, File dir, CompletionListener listener) {
		// The base constructor resolves the output path from getFileName before this constructor
		// body would run.
		super(records, dir, listener);
	}

	@Override
	protected RecordCodec<PauseRecord> createFormatter() {
		// A fresh codec is used for each write. It turns each pause or resume record into one
		// line.
		return new PauseCodec();
	}

	/**
	 * The file is named "pause", with no extension. Lines from later runs are appended after
	 * earlier ones.
	 */
	@Override
	protected String getFileName() {
		return "pause";
	}
}
