/*
 * Declares a typed, string-keyed store whose values can themselves be stores or arrays of stores,
 * which allows nested records. newStore hands out an empty store of the same implementation, so
 * callers can build children without naming the concrete class.
 */
package jp.co.draratro.smarttrainer.platform.store;

public interface KeyValueStore {

	boolean hasInt(String key);

	boolean hasDouble(String key);

	boolean has(String key);

	void putDouble(String key, double value);
	void putInt(String key, int value);
	void putLong(String key, long value);
	void putString(String key, String value);
	void putStore(String key, KeyValueStore value);
	void putBoolean(String key, boolean value);
	void putStringArray(String key, String[] value);
	void putStoreArray(String key, KeyValueStore[] value);
	void putShortArray(String key, short[] value);

	int getInt(String key);
	double getDouble(String key);
	boolean getBoolean(String key);
	String getString(String key);
	long getLong(String key);
	String[] getStringArray(String key);
	double[] getDoubleArray(String key);
	long[] getLongArray(String key);
	short[] getShortArray(String key);
	KeyValueStore getStore(String key);
	KeyValueStore[] getStoreArray(String key);

	KeyValueStore newStore();

	/**
	 * Reports a store that holds no underlying data at all, as distinct from an empty one.
	 */
	boolean isNull();

	@Override
	String toString();
}
