package com.draratro.csx.enclave.client.entity.interaction;

/**
 * Marker interface; it adds no members beyond IEnclaveModule.
 */
@SuppressWarnings("ALL")
public
interface IEntityInteraction extends com.draratro.csx.enclave.client.IEnclaveModule { 
}
