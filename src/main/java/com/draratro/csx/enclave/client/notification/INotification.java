package com.draratro.csx.enclave.client.notification;

import com.draratro.csx.enclave.client.IEnclaveModule;

/**
 * Common parent of the Csx and Gcm notification module types.
 */
public interface INotification extends IEnclaveModule {
}
