package com.draratro.csx.enclave.client.service.information;

import com.draratro.csx.enclave.client.Api;

/**
 * サービス情報サービス用 Enclave Client モジュール
 *
 */
public interface IServiceInformation extends Api {
}
