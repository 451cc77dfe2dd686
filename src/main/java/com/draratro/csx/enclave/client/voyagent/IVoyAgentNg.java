/*
 * Marker interface declaring nothing beyond what Api provides.
 */
package com.draratro.csx.enclave.client.voyagent;

import com.draratro.csx.enclave.client.Api;

public interface IVoyAgentNg extends Api {
}
