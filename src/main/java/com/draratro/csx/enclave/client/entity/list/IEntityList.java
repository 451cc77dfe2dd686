package com.draratro.csx.enclave.client.entity.list;

import com.draratro.csx.enclave.client.Api;

/**
 * Marker type for the entity list module; declares nothing beyond Api.
 */
public interface IEntityList extends Api {
}
