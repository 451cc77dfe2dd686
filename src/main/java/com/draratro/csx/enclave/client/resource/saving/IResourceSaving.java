package com.draratro.csx.enclave.client.resource.saving;

import com.draratro.csx.enclave.client.Api;

/**
 * リソース節約サービス用 Enclave Client モジュール
 */
public interface IResourceSaving extends Api {
}
