package jp.co.draratro.smarttrainer.btrainer.running.service.export;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.TimedValueCodec;

/**
 * An implementation of BaseFileWriter class to write altitude file
 *
 */
public class AltitudeFileWriter extends BaseFileWriter<AltitudePoint> {
	/**
	 *
	 * @param points Altitude points to save into the file
	 * @param dir directory in which the file should be saved
	 * @param listener completion listener
	 */
	public AltitudeFileWriter(List<AltitudePoint> points, File dir, CompletionListener listener) {
		// The target file path is fixed inside the base constructor, so the file name must already
		// be available at this point.
		super(points, dir, listener);
	}

	@Override
	protected RecordCodec<AltitudePoint> createFormatter() {
		// A new codec is created for each write. Altitude points are encoded as timed values.
		return new TimedValueCodec();
	}

	/**
	 * The file is named "alt" in the given directory, with no extension. It is appended to on each
	 * run because isAppend is not overridden.
	 */
	@Override
	protected String getFileName() {
		return "alt";
	}
}
