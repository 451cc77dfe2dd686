package com.draratro.csx.enclave.client.account.information;

/**
 * Native entry point behind AccountInformationNg; the JSON texts come back in slot 0 of each array.
 */
public class IAccountInformationNgModuleJNI {
    public final static native int AccountInformationNg_fetchAccountInfo(long cPtr, AccountInformationNg self, String[] accountInfo, String[] accountInfoExtra);
}
