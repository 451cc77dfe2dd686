package com.draratro.csx.enclave.client.user.authentification;

import com.draratro.csx.enclave.client.Api;

import org.json.JSONObject;

/**
 * ユーザ情報サービス用 Enclave Client モジュール
 *
 */
public interface IUserAuthentification extends Api {

    /**
     * ユーザ情報の登録
     * @return ステータスコード
     */
    int registerUser(String externalServiceId, int authInfoKey, String authInfoValue);

    /**
     * ユーザ情報の取得
     * @param authInfo 取得した認証情報(JSON)の格納先
     * @return ステータスコード
     */
    int getAuthInfo(String externalServiceId, int authInfoKey, JSONObject[] authInfo);
}
