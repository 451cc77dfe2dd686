/*
 * Native functions behind AccountInformation, each taking the raw handle, the Java object and a
 * one-slot result array, plus the call that releases the handle.
 */
package com.draratro.csx.enclave.client.account.information;

public class IAccountInformationModuleJNI {
  public final static native int AccountInformation_getApplicationCredential(long cPtr, AccountInformation self, String[] result);

  public final static native int AccountInformation_getApplicationProperty(long cPtr, AccountInformation self, String[] result);

  public final static native void delete_AccountInformation(long cPtr);
}
