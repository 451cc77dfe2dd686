package com.draratro.csx.enclave.client.account.information;

import com.draratro.csx.enclave.client.IEnclaveModule;

import org.json.JSONObject;

public interface IAccountInformation extends IEnclaveModule {
  /**
   * Output is written into the array argument; getApplicationProperty fills element 0.
   */
  public int getApplicationCredential(String[] credential);

  public int getApplicationProperty(JSONObject[] property);
}
