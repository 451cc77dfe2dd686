package com.draratro.csx.enclave.client.actionlog;

/**
 * Marker interface; it adds no members beyond IEnclaveModule.
 */
@SuppressWarnings("ALL")
public 
interface IActionLog extends com.draratro.csx.enclave.client.IEnclaveModule { 
}
