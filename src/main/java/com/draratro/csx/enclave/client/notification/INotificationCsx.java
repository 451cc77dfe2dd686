/*
 * Narrower notification type for NotificationCsx; declares no methods itself.
 */
package com.draratro.csx.enclave.client.notification;

public interface INotificationCsx extends INotification {

}
