package com.draratro.csx.enclave.client.resource.saving;

import com.draratro.csx.enclave.client.IEnclaveModule;

/**
 * リソース節約サービス用 Enclave Client モジュール
 */
public interface IResourceSaving extends IEnclaveModule {
}
