package com.draratro.csx.enclave.client.account.information;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java wrapper over the native account information at nativePtr.
 */
public class AccountInformationNg implements IAccountInformationNg {
    private long nativePtr;
    protected boolean memOwn;

    public AccountInformationNg(long nativePtr, boolean memOwn) {
        this.memOwn = memOwn;
        this.nativePtr = nativePtr;
    }

    /**
     * The native call writes JSON text into slot 0 of each string array; each text is parsed into
     * the matching array, and text that is not JSON gives null there.
     */
    @Override
    public int fetchAccountInfo(JSONObject[] accountInfo, JSONObject[] accountInfoExtra) {
        String[] info = new String[1];
        String[] extra = new String[1];
        try {
            return IAccountInformationNgModuleJNI.AccountInformationNg_fetchAccountInfo(nativePtr, this, info, extra);
        } finally {
            accountInfo[0] = parse(info[0], accountInfo[0]);
            accountInfoExtra[0] = parse(extra[0], accountInfoExtra[0]);
        }
    }

    private static JSONObject parse(String text, JSONObject unchanged) {
        if (text == null) {
            return unchanged;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
