/*
 * Native call that deletes a NotificationCsx object by address.
 */
package com.draratro.csx.enclave.client.notification;

public class INotificationCsxJNI {
    public final static native void delete_NotificationCsx(long jarg1);
}
