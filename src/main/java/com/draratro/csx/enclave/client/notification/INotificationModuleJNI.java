/*
 * Native call that deletes a plain notification object by address.
 */
package com.draratro.csx.enclave.client.notification;

public class INotificationModuleJNI {
	public final static native void delete_INotification(long jarg1);
}
