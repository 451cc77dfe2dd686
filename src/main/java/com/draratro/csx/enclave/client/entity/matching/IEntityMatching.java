package com.draratro.csx.enclave.client.entity.matching;

import com.draratro.csx.enclave.client.IEnclaveModule;

/**
 * Marker type for the entity matching module; declares nothing beyond IEnclaveModule.
 */
public interface IEntityMatching extends IEnclaveModule {
}
