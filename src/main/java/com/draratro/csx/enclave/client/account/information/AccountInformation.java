/*
 * Wraps a native account-information object behind a long handle. Both queries forward that handle
 * to native code, and delete frees it at most once; finalize also calls delete.
 */
package com.draratro.csx.enclave.client.account.information;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInformation implements IAccountInformation {

  @Override
  public int getApplicationCredential(String[] credential) {
    return IAccountInformationModuleJNI.AccountInformation_getApplicationCredential(nativePtr, this, credential);
  }

  @Override
  public int getApplicationProperty(JSONObject[] property) {
    // The native call fills this one-slot array. The finally block turns the string into JSON even
    // if the call throws, and a malformed string leaves property[0] null.
    String[] strings = new String[1];

    try {
      return IAccountInformationModuleJNI.AccountInformation_getApplicationProperty(nativePtr, this, strings);
    } finally {
      if (strings[0] != null) {
        try {
          property[0] = new JSONObject(strings[0]);
        } catch (JSONException e) {
          property[0] = null;
        }
      }
    }
  }

  public AccountInformation(long nativePtr, boolean memOwn) {
    this.memOwn = memOwn;
    this.nativePtr = nativePtr;
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (memOwn) {
        memOwn = false;
        IAccountInformationModuleJNI.delete_AccountInformation(nativePtr);
      }
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  private long nativePtr;
  protected boolean memOwn;
}
