package com.draratro.csx.enclave.client.entity.list;

import com.draratro.csx.enclave.client.IEnclaveModule;

/**
 * Marker type for the entity list module; declares nothing beyond IEnclaveModule.
 */
public interface IEntityList extends IEnclaveModule {
}
