/*
 * Turns a log container into a JSON string by reflection. Every declared method starting with get,
 * on the class and each superclass below Object, is called, and its non-null result is stored
 * under the name without get, with the first letter lowercased. Strings, Booleans and the listed
 * boxed numbers are stored as they are. Lists become arrays, maps go through JsonUtils, and other
 * objects are encoded recursively, with empty results dropped.
 */
package com.draratro.csx.enclave.client.logsupport;

import com.draratro.csx.enclave.client.consolelog.ConsoleLog;
import com.draratro.csx.app.container.ActionContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonEncoder {
	private final static String TAG = JsonEncoder.class.getSimpleName();

	public static String encode(ActionContainer<?, ?, ?> log) {
		return encodeToString(log);
	}

	/**
	 * Null input or any caught error gives null, which sendLog reports as an encode error.
	 */
	private static String encodeToString(Object obj) {
		String result = null;

		if (obj == null) {
			ConsoleLog.error(TAG, "parameter error.");
		} else {
			try {
				JSONObject jsonObject = toJsonObject(obj);
				if (jsonObject == null) {
					result = null;
				} else {
					result = jsonObject.toString();
				}
			} catch (IllegalAccessException e) {
				ConsoleLog.error(TAG, "encode error : IllegalAccessException");
			} catch (InvocationTargetException e) {
				ConsoleLog.error(TAG, "encode error : InvocationTargetException");
			} catch (JSONException e) {
				ConsoleLog.error(TAG, "encode error : JSONException");
			}
		}

		return result;
	}

	// Builds a JSON object from the getter methods of the object and its superclasses.
	@SuppressWarnings("unchecked")
	private static JSONObject toJsonObject(Object src) throws IllegalAccessException, InvocationTargetException, JSONException {
		Class<? extends Object> clazz = src.getClass();
		JSONObject result = new JSONObject();

		while (Object.class != clazz) {
			for (Method method : clazz.getDeclaredMethods()) {

				String name = method.getName();
				if (name.startsWith("get")) {
					// Example: getTimeStamp gives the key timeStamp.
					String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
					// Called with no arguments. A get method the encoder cannot access throws
					// IllegalAccessException, and the whole encode returns null.
					Object o = method.invoke(src);
					if (o == null) {
						continue;
					} else if (isScalar(o)) {
						result.put(key, o);
					} else if (o instanceof List) {
						List<Object> list = (List<Object>)o;

						JSONArray array = new JSONArray();
						// Null elements are dropped. Strings, Booleans and numbers are kept as they
						// are, and anything else is encoded recursively and dropped if it yields
						// nothing.
						for (Object elem : list) {
							if (elem == null) {
								continue;
							} else if (isScalar(elem)) {
								array.put(elem);
							} else {
								JSONObject object = toJsonObject(elem);
								if (object != null) {
									array.put(object);
								}
							}
						}
						// A list that is empty, or holds only nulls, leaves the key out.
						if (array.length() > 0) {
							result.put(key, array);
						}
					} else if (o instanceof Map) {
						result.put(key, JsonUtils.toJsonObject((Map<String, Object>)o));
					} else {
						JSONObject object = toJsonObject(o);
						if (object != null) {
							result.put(key, object);
						}
					}
				}
			}
			clazz = clazz.getSuperclass();
		}

		// An object with no non-null getters counts as nothing, so its parent leaves it out and
		// encode returns null.
		if (result.length() == 0) {
			result = null;
		}

		return result;
	}

	private static boolean isScalar(Object o) {
		return o instanceof String
			|| o instanceof Boolean
			|| isNumber(o);
	}

	/**
	 * Byte and other Number types are not listed, so they take the recursive object path.
	 */
	private static boolean isNumber(Object o) {
		return o instanceof Short
			|| o instanceof Integer
			|| o instanceof Long
			|| o instanceof Float
			|| o instanceof Double;
	}
}
