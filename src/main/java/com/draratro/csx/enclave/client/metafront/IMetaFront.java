package com.draratro.csx.enclave.client.metafront;

import com.draratro.csx.enclave.client.IEnclaveModule;

/**
 * Marker type for the MetaFront module; declares nothing beyond IEnclaveModule.
 */
public interface IMetaFront extends IEnclaveModule {
}
