package jp.co.draratro.smarttrainer.btrainer.running.service.export;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Base class for writing running data into file
 *
 * @param <T> Type of the object that should be written into the file
 */
public abstract class BaseFileWriter<T> implements Runnable {

	/**
	 * Base class that encodes a list of records to lines and writes them to a fixed-name file,
	 * then notifies the listener. It runs on whatever thread calls run().
	 */
	private List<T> items;
	private CompletionListener listener;
	private File file;

	/**
	 *
	 * @param items Running data to be written
	 * @param dir Parent directory in which the file should be saved into
	 * @param listener completion listener
	 */
	public BaseFileWriter(List<T> items, File dir, CompletionListener listener) {
		this.listener = listener;
		this.items = items;
		// getFileName() is called from this constructor, before any subclass fields are set, so
		// overrides must return a constant that does not depend on instance state.
		file = new File(dir, getFileName());
	}

	/**
	 * A new codec is created for each call. All items are encoded before the file is opened, so an
	 * encoding exception leaves the file untouched.
	 */
	private List<String> toLines(List<T> items) {
		return createFormatter().encodeAll(items);
	}

	/**
	 * Create formatter class instance
	 * @return the created formatter class instance
	 */
	protected abstract RecordCodec<T> createFormatter();

	/**
	 * Get the name of the file that should be saved
	 * @return file name
	 */
	protected abstract String getFileName();

	/**
	 * Returns true for an existing writable regular file. Otherwise it tries to create the file.
	 * createNewFile returns false when the path already exists, such as a directory or a read-only
	 * file, and then nothing is written.
	 */
	private boolean prepareFile(File file) {
		boolean ok = false;
		if (!file.exists() || !file.isFile() || !file.canWrite()) {
			try {
				ok = file.createNewFile();
			} catch (IOException e) {
				Logger2.logException(e);
			}
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * Get a flag that indicate this file should be appended rather than overwritten
	 * @return the flag
	 */
	protected boolean isAppend() {
		return true;
	}

	@Override
	public void run() {
		// A null or empty list never creates or touches the file, but the listener is still
		// notified.
		if (items != null && items.size() > 0) {
			List<String> lines = toLines(items);
			if (prepareFile(file)) {
				BufferedWriter writer = null;
				try {
					// UTF-8 is named explicitly so the bytes do not depend on the platform default
					// charset.
					writer = new BufferedWriter(
							new OutputStreamWriter(
									new FileOutputStream(file, isAppend()),
									Charset.forName("UTF-8")));
					for (String line : lines) {
						writer.write(line);
						// Every line ends with the platform line separator, including the last
						// one, so a later append starts on a fresh line.
						writer.newLine();
					}
				} catch (IOException e) {
					// I/O errors are only logged, so onComplete does not mean the data reached the
					// file.
					Logger2.logException(e);
				} finally {
					// close flushes the buffer. Without it the last buffered lines would be lost.
					if (writer != null)
						try {
							writer.close();
						} catch (IOException e) {
							Logger2.logException(e);
						}
				}
			}
		}

		// The listener is reached on the empty, failed and successful paths alike, once per run.
		if (listener != null)
			listener.onComplete();
	}
}
