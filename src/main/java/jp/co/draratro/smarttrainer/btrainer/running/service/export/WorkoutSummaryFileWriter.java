package jp.co.draratro.smarttrainer.btrainer.running.service.export;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.service.RunningState;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.WorkoutSummaryCodec;

/**
 * An implementation of BaseFileWriter class to write workout summary file
 *
 */
public class WorkoutSummaryFileWriter extends BaseFileWriter<RunningState> {
	/**
	 *
	 * @param states Running state data to be written
	 * @param dir Parent directory in which the file should be created
	 * @param listener completion listener
	 */
	public WorkoutSummaryFileWriter(List<RunningState> states, File dir, CompletionListener listener) {
		// The base constructor resolves the output path from getFileName before this constructor
		// body would run.
		super(states, dir, listener);
	}

	@Override
	protected RecordCodec<RunningState> createFormatter() {
		return new WorkoutSummaryCodec();
	}

	@Override
	protected String getFileName() {
		// The file is named "wos", with no extension, and sits next to the "wo" file in the same
		// directory.
		return "wos";
	}

	/**
	 * Unlike the other writers, this one overwrites, so the file only ever holds lines from the
	 * most recent non-empty run.
	 */
	@Override
	protected boolean isAppend() {
		return false;
	}
}
