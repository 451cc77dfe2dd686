/*
 * Marker interface that every API type returned by EnclaveApi.getApi extends.
 */
package com.draratro.csx.enclave.client;

public interface Api {
}
