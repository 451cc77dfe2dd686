/*
 * Common type for notification wrappers; adds nothing to Api.
 */
package com.draratro.csx.enclave.client.notification;

import com.draratro.csx.enclave.client.Api;

public interface INotification extends Api {
}
