package jp.co.draratro.smarttrainer.btrainer.running.service.export;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.WorkoutCodec;

/**
 * An implementation of BaseFileWriter class to write workout file
 *
 */
public class WorkoutFileWriter extends BaseFileWriter<RunStats> {
	/**
	 *
	 * @param stats Running data to be written
	 * @param dir Parent directory in which the file should be created
	 * @param listener completion listener
	 */
	public WorkoutFileWriter(List<RunStats> stats, File dir, CompletionListener listener) {
		// The base constructor resolves the output path from getFileName before this constructor
		// body would run.
		super(stats, dir, listener);
	}

	@Override
	protected RecordCodec<RunStats> createFormatter() {
		// A fresh codec is used for each write. It turns each stats entry into one line.
		return new WorkoutCodec();
	}

	/**
	 * The file is named "wo", with no extension. Lines from later runs are appended after earlier
	 * ones.
	 */
	@Override
	protected String getFileName() {
		return "wo";
	}
}
