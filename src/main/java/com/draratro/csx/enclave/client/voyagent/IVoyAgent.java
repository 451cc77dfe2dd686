package com.draratro.csx.enclave.client.voyagent;

import com.draratro.csx.enclave.client.Api;

/**
 * VoyAgent 機能用 Enclave Client モジュール
 *
 */
public interface IVoyAgent extends Api {
}
