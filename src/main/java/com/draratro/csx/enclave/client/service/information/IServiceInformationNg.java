/*
 * Marker interface with no members of its own; all behavior comes from Api.
 */
package com.draratro.csx.enclave.client.service.information;

import com.draratro.csx.enclave.client.Api;

public interface IServiceInformationNg extends Api {
}
