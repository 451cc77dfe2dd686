package com.draratro.csx.enclave.client.notification;

import com.draratro.csx.enclave.proguard.Keep;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class INotificationListenerModuleJNI {
	public final static native void INotificationNativeListener_director_connect(INotificationNativeListener obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void INotificationNativeListener_onNotify(long jarg1, INotificationNativeListener jarg1_, int jarg2, String[] jarg3);

	/**
	 * Native code calls this by name. It parses each entry as a JSON object and skips any
	 * entry that fails to parse.
	 */
	@Keep
	public static void SwigDirector_INotificationNativeListener_onNotify(INotificationNativeListener self, int size, String[] jsonInfo) {
		int index = 0;
		JSONArray array = new JSONArray();
		while (index < size) {
			JSONObject text;
			try {
				text = new JSONObject(jsonInfo[index++].toString());
			}
			catch (JSONException e) {
				// Only this entry is dropped, so the array can end up shorter than size.
				continue;
			}
			array.put(text);
		}
		// Passes the number of entries that parsed, so no slot is empty.
		self.dispatchNotifications(array.length(), array);
	}

	public final static native long new_INotificationNativeListener();
	public final static native void delete_INotificationNativeListener(long jarg1);

	static {
		swig_module_init();
	}

	private final static native void swig_module_init();
}
