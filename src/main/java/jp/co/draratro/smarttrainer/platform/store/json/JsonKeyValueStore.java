/*
 * Implements KeyValueStore over one org.json JSONObject held in the field json. Puts write
 * straight into that object and swallow any JSONException after passing it to
 * Logger2.logException. Gets return 0, false or null when the key is missing or its value cannot
 * be read as the asked type, so has or hasInt is needed to tell a stored 0 from an absent key.
 * Nested stores and store arrays hold the wrapped JSONObjects of other JsonKeyValueStore
 * instances, and toString gives the JSON text.
 */
package jp.co.draratro.smarttrainer.platform.store.json;

import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonKeyValueStore implements KeyValueStore {

	/**
	 * Null when the store was built from null or from text that would not parse; isNull reports
	 * that state.
	 */
	private JSONObject json;

	public JsonKeyValueStore() {
		json = new JSONObject();
	}

	public JsonKeyValueStore(String string) {

		// Text that is not a JSON object, for example "[1]", fails to parse and leaves json null
		// after logging, while "{}" gives an empty store.
		if(string == null) {
			json = null;
		} else {
			try {
				json = new JSONObject(string);
			} catch (JSONException e) {
				json = null;
				Logger2.logException(e);
			}
		}
	}

	public JsonKeyValueStore(JSONObject json) {
		this.json = json;
	}

	@Override
	public int getInt(String key) {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * JSONObject rejects NaN and infinite doubles with a JSONException, so such values are only
	 * logged and not stored.
	 */
	@Override
	public void putDouble(String key, double value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Logger2.logException(e);
		}
	}

	public void putFloat(String key, float value) {
		try {
			json.put(key, (double)value);
		} catch (JSONException e) {
			Logger2.logException(e);
		}
	}

	@Override
	public void putInt(String key, int value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Logger2.logException(e);
		}
	}

	@Override
	public void putLong(String key, long value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Logger2.logException(e);
		}
	}

	/**
	 * A null value removes any existing mapping for the key instead of storing a null.
	 */
	@Override
	public void putString(String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Logger2.logException(e);
		}
	}

	/**
	 * value must be a JsonKeyValueStore; the catch only handles JSONException, so any other
	 * implementation throws ClassCastException.
	 */
	@Override
	public void putStore(String key, KeyValueStore value) {
		try {
			JsonKeyValueStore store = (JsonKeyValueStore)value;
			json.put(key, store.getJson());
		} catch (JSONException e) {
			Logger2.logException(e);
		}
	}

	@Override
	public void putBoolean(String key, boolean value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Logger2.logException(e);
		}
	}

	@Override
	public void putStringArray(String key, String[] value) {
		try {
			JSONArray array = new JSONArray();
			for (String element : value) {
				array.put(element);
			}
			json.put(key, array);
		} catch (JSONException e) {
			Logger2.logException(e);
		}
	}

	@Override
	public void putStoreArray(String key, KeyValueStore[] value) {
		try {
			JSONArray array = new JSONArray();
			for (KeyValueStore element : value) {
				array.put(((JsonKeyValueStore)element).getJson());
			}
			json.put(key, array);
		} catch (JSONException e) {
			Logger2.logException(e);
		}
	}

	@Override
	public void putShortArray(String key, short[] value) {
		try {
			JSONArray array = new JSONArray();
			for (short element : value) {
				array.put(element);
			}
			json.put(key, array);
		} catch (JSONException e) {
			Logger2.logException(e);
		}
	}

	@Override
	public short[] getShortArray(String key) {
		try {
			JSONArray value = json.getJSONArray(key);
			// Each element is read with getInt and narrowed to short, so 40000 becomes -25536, and
			// any element that cannot be read as an int makes the whole result null.
			short[] ret = new short[value.length()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = (short) value.getInt(i);
			}
			return ret;

		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String getString(String key) {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public KeyValueStore newStore() {
		return new JsonKeyValueStore();
	}

	@Override
	public boolean isNull() {
		return (json ==  null);
	}

	@Override
	public String[] getStringArray(String key) {

		try {
			JSONArray value = json.getJSONArray(key);
			String[] ret = new String[value.length()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = value.getString(i);
			}
			return ret;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public long getLong(String key) {
		try {
			return json.getLong(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	public JSONObject getJson() {
		return json;
	}

	@Override
	public long[] getLongArray(String key) {
		try {
			JSONArray value = json.getJSONArray(key);
			long[] ret = new long[value.length()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = value.getLong(i);
			}
			return ret;

		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public double getDouble(String key) {
		try {
			return json.getDouble(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	@Override
	public double[] getDoubleArray(String key) {
		try {
			JSONArray value = json.getJSONArray(key);
			double[] ret = new double[value.length()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = value.getDouble(i);
			}
			return ret;

		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public boolean getBoolean(String key) {
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public KeyValueStore getStore(String key) {
		try {
			JSONObject value = json.getJSONObject(key);
			return new JsonKeyValueStore(value);

		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public KeyValueStore[] getStoreArray(String key) {
		try {
			// If any one element is not a JSON object, getJSONObject throws and the method returns
			// null rather than a partial array.
			JSONArray value = json.getJSONArray(key);
			KeyValueStore[] ret = new KeyValueStore[value.length()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = new JsonKeyValueStore(value.getJSONObject(i));
			}
			return ret;

		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * True whenever getInt succeeds, so this tests whether the value can be read as an int, not
	 * whether an int was stored; a stored 2.7 counts, and getInt returns 2 for it.
	 */
	@Override
	public boolean hasInt(String key) {
		boolean ret = false;
		try {
			json.getInt(key);
			ret = true;
		} catch (JSONException e) {
		}
		return ret;
	}

	@Override
	public boolean hasDouble(String key) {
		boolean ret = false;
		try {
			json.getDouble(key);
			ret = true;
		} catch (JSONException e) {
		}
		return ret;
	}

	/**
	 * Unlike hasInt and hasDouble, this checks only that the key exists, whatever the type of its
	 * value.
	 */
	@Override
	public boolean has(String key){
		return json.has(key);
	}

	/**
	 * Reads the value as a double and narrows it to float, returning 0 when it cannot be read, so
	 * any precision beyond float is lost.
	 */
	public float getFloat(String key) {
		try {
			return (float)json.getDouble(key);
		} catch (JSONException e) {
			return 0;
		}

	}

	/**
	 * Like hasInt, this is true whenever getString succeeds, and getString also accepts numbers
	 * and booleans by turning them into text.
	 */
	public boolean hasString(String key) {
		boolean ret = false;
		try {
			json.getString(key);
			ret = true;
		} catch (JSONException e) {
		}
		return ret;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
