package com.draratro.csx.enclave.client.account.information;

import com.draratro.csx.enclave.client.Api;

import org.json.JSONObject;

/**
 * Access to account information
 */
public interface IAccountInformationNg extends Api {
    /**
     * Get account information and extra data
     */
    int fetchAccountInfo(JSONObject[] accountInfo, JSONObject[] accountInfoExtra);
}
