/*
 * Native call that deletes a NotificationGcm object by address.
 */
package com.draratro.csx.enclave.client.notification;

public class INotificationGcmModuleJNI {
    public final static native void delete_NotificationGcm(long jarg1);
}
