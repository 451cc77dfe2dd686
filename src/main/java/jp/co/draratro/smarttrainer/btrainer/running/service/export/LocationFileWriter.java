package jp.co.draratro.smarttrainer.btrainer.running.service.export;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.LocationCodec;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;

/**
 * An implementation of BaseFileWriter class to write GPS location file
 *
 */
public class LocationFileWriter extends BaseFileWriter<GpsPoint> {

	/**
	 *
	 * @param points GPS points to save into the file
	 * @param dir directory in which the file should be saved
	 * @param listener completion listener
	 */
	public LocationFileWriter(List<GpsPoint> points, File dir, CompletionListener listener) {
		// The base constructor resolves the output path from getFileName before this constructor
		// body would run.
		super(points, dir, listener);
	}

	@Override
	protected RecordCodec<GpsPoint> createFormatter() {
		// A fresh codec is used for each write. It turns each GPS point into one line.
		return new LocationCodec();
	}

	/**
	 * The file is named "loc", with no extension. Lines from later runs are appended after earlier
	 * ones.
	 */
	@Override
	protected String getFileName() {
		return "loc";
	}
}
