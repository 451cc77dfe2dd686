package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.File;

class MappedFile extends File {

	/** the path name mapped to the device's naming */
	private final String mappedPath;

	/**
	 * Constructor. Replaces the mock tone directory path and the extension.
	 * @param path absolute path to the file or directory
	 */
	public MappedFile(String path) {
		super(path);
		mappedPath = path.replace("/storage/emulated/0/smash/12tone_dev/MUSIC", "A:/MUSIC")
				.replace(".txt", ".mp3");
	}

	/**
	 * Returns the whole mapped path, not just the last segment. For example,
	 * .../12tone_dev/MUSIC/x.txt gives A:/MUSIC/x.mp3.
	 */
	@Override
	public String getName() {
		return mappedPath;
	}
}
