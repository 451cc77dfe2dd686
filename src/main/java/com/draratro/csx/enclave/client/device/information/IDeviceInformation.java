package com.draratro.csx.enclave.client.device.information;

/**
 * Marker interface with no members beyond Api.
 */
@SuppressWarnings("ALL")
public 
interface IDeviceInformation extends com.draratro.csx.enclave.client.Api { 
}
