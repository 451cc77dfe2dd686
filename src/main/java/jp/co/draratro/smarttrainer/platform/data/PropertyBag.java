/*
 * String-keyed map of mixed values with typed getters that fall back to a default instead of
 * failing. Each getter casts the stored object, so a missing key, a null value or a value of
 * another type all give the default.
 */
package jp.co.draratro.smarttrainer.platform.data;

import java.util.HashMap;
import java.util.Map;

public class PropertyBag {
	public PropertyBag() {
		this.values = new HashMap<String, Object>();
	}

	public void putInt(String key, int value)
	{
		// The int is autoboxed to Integer, which getInt later requires.
		values.put(key, value);
	}

	public void putDouble(String key, double value) {
		values.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	/**
	 * A later put with the same key replaces the earlier value, whatever its type.
	 */
	public void putObject(String key, Object value) {
		values.put(key, value);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public double getDouble(String key) {
		return getDouble(key, 0.0);
	}

	public int getInt(String key, int def) {
		int result = def;
		Object value = values.get(key);
		if (value != null) {
			try {
				// The stored object must be exactly an Integer: a value put with putDouble, such
				// as 2.0, fails the cast and getInt returns def.
				result = (Integer)value;
			}
			catch (ClassCastException e) {
			}
		}
		return result;
	}

	public double getDouble(String key, double def) {
		double result = def;
		Object value = values.get(key);
		if (value != null) {
			try {
				// An int stored with putInt is boxed as Integer, so this cast fails rather than
				// converting; putInt("w", 5) followed by getDouble("w") gives 0.0.
				result = (Double)value;
			}
			catch (ClassCastException e) {
			}
		}
		return result;
	}

	public boolean getBoolean(String key, boolean def) {
		boolean result = def;
		Object value = values.get(key);
		if (value != null) {
			try {
				result = (Boolean)value;
			}
			catch (ClassCastException e) {
			}
		}
		return result;
	}

	public String[] getStringArray(String key) {
		// The default here is null, so callers must check for it; the stored array reference is
		// returned as is.
		String[] result = null;
		Object value = values.get(key);
		if (value != null) {
			try {
				result = (String[]) value;
			}
			catch (ClassCastException e) {
			}
		}
		return result;
	}

	private Map<String, Object> values;
}
