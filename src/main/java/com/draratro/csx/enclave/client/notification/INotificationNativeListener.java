/*
 * Java end of a native notification listener. Notifications arrive as parsed JSON;
 * dispatchNotifications turns them into strings and passes them to the native onNotify for this
 * object.
 */
package com.draratro.csx.enclave.client.notification;

import com.draratro.csx.enclave.proguard.Keep;

import org.json.JSONArray;
import org.json.JSONException;

@Keep
public class INotificationNativeListener {

	protected boolean memoryOwned;
	private long nativePointer;

	public INotificationNativeListener() {
		this(INotificationListenerModuleJNI.new_INotificationNativeListener(), true);
		// Must follow this(...), which stores the native pointer being linked to this object.
		INotificationListenerModuleJNI.INotificationNativeListener_director_connect(this, nativePointer, memoryOwned, true);
	}

	protected INotificationNativeListener(long pointer, boolean memoryOwned) {
		this.memoryOwned = memoryOwned;
		nativePointer = pointer;
	}

	public synchronized void release() {
		if (nativePointer != 0) {
			if (memoryOwned) {
				memoryOwned = false;
				INotificationListenerModuleJNI.delete_INotificationNativeListener(nativePointer);
			}
			nativePointer = 0;
		}
	}

	public void dispatchNotifications(int size, JSONArray array) {
		String[] contents = new String[size];
		for (int index = 0; index < size; index++) {
			try {
				contents[index] = array.getString(index);
			}
			catch (JSONException e) {
				// Entries that cannot be read or are out of range become null: size 3 with a
				// two-entry array leaves the third slot null.
				contents[index] = null;
			}
		}

		INotificationListenerModuleJNI.INotificationNativeListener_onNotify(nativePointer, this, size, contents);
	}

	@Override
	protected void finalize() {
		release();
	}
}
