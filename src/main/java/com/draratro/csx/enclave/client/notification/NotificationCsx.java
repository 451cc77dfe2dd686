/*
 * Handle to a native NotificationCsx object with the same ownership rules as the other wrappers:
 * release frees it only when owned, and at most once.
 */
package com.draratro.csx.enclave.client.notification;

import java.util.HashMap;
import java.util.Map;

public class NotificationCsx implements INotificationCsx {
    private Map entries = new HashMap();
    protected boolean memoryOwned;
    private long nativePointer;

    public NotificationCsx(long pointer, boolean memoryOwned) {
        nativePointer = pointer;
        this.memoryOwned = memoryOwned;
    }

    /**
     * Synchronized, so a finalizer run and an explicit call cannot both delete.
     */
    public synchronized void release() {
        if (nativePointer != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                INotificationCsxJNI.delete_NotificationCsx(nativePointer);
            }
            nativePointer = 0;
        }
    }

    @Override
    protected void finalize() {
        release();
    }
}
