/*
 * Handle to a native notification; an owning handle deletes the native object on the first
 * release, and every handle clears its address.
 */
package com.draratro.csx.enclave.client.notification;

public class Notification implements INotification {

	protected boolean memoryOwned;
	private long nativePointer;

	public Notification(long pointer, boolean memoryOwned) {
		this.memoryOwned = memoryOwned;
		nativePointer = pointer;
	}

	public synchronized void release() {
		if (nativePointer != 0) {
			if (memoryOwned) {
				memoryOwned = false;
				INotificationModuleJNI.delete_INotification(nativePointer);
			}
			nativePointer = 0;
		}
	}

	@Override
	protected void finalize() {
		release();
	}
}
