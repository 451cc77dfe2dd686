package com.draratro.csx.enclave.client.actionlog;

/**
 * Marker interface; it adds no members beyond Api.
 */
@SuppressWarnings("ALL")
public 
interface IActionLog extends com.draratro.csx.enclave.client.Api { 
}
