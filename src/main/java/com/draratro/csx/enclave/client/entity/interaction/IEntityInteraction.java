package com.draratro.csx.enclave.client.entity.interaction;

/**
 * Marker interface; it adds no members beyond Api.
 */
@SuppressWarnings("ALL")
public
interface IEntityInteraction extends com.draratro.csx.enclave.client.Api { 
}
