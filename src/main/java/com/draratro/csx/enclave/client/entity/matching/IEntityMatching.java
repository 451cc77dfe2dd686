package com.draratro.csx.enclave.client.entity.matching;

import com.draratro.csx.enclave.client.Api;

/**
 * Marker type for the entity matching module; declares nothing beyond Api.
 */
public interface IEntityMatching extends Api {
}
