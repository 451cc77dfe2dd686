/*
 * Handle to a native NotificationGcm object; release deletes it through its own JNI call when
 * owned, then zeroes the address so later releases do nothing.
 */
package com.draratro.csx.enclave.client.notification;

public class NotificationGcm implements INotificationGcm {

    protected boolean memoryOwned;
    private long nativePointer;

    public NotificationGcm(long pointer, boolean memoryOwned) {
        nativePointer = pointer;
        this.memoryOwned = memoryOwned;
    }

    public synchronized void release() {
        if (nativePointer != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                INotificationGcmModuleJNI.delete_NotificationGcm(nativePointer);
            }
            nativePointer = 0;
        }
    }

    @Override
    protected void finalize() {
        // Finalizer fallback for handles that were never released.
        release();
    }
}
