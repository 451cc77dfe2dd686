package jp.co.draratro.smarttrainer.platform.util.storage;

/**
 * The kinds of directory AppStorage hands out; NULL is the files directory itself.
 */
public enum StorageType {
	NULL(null);

	private final String directoryName;

	StorageType(String directoryName) {
		this.directoryName = directoryName;
	}

	/**
	 * The name passed to Context.getExternalFilesDir; null for the top directory.
	 */
	public String getDirectoryName() {
		return directoryName;
	}
}
