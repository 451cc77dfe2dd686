/*
 * Account queries that return a status code and write their result into the array's first slot.
 */
package com.draratro.csx.enclave.client.account.information;

import com.draratro.csx.enclave.client.Api;

import org.json.JSONObject;

public interface IAccountInformation extends Api {
  public int getApplicationCredential(String[] credential);

  public int getApplicationProperty(JSONObject[] property);
}
