/*
 * Notification subtype implemented by NotificationGcm; adds no methods.
 */
package com.draratro.csx.enclave.client.notification;

public interface INotificationGcm extends INotification {

}
