package com.draratro.csx.enclave.client.metafront;

import com.draratro.csx.enclave.client.Api;

/**
 * Marker type for the MetaFront module; declares nothing beyond Api.
 */
public interface IMetaFront extends Api {
}
