/*
 * Forwards user registration and auth-info lookup to native code through the stored handle, turns
 * the returned JSON text into a JSONObject, and frees the handle once via release or finalize.
 */
package com.draratro.csx.enclave.client.user.authentification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ユーザ情報サービス用 Enclave Client モジュール 実装
 *
 */
public class UserAuthentification implements IUserAuthentification {

    private long nativeHandle;
    protected boolean owned;

    public UserAuthentification(long pointer, boolean owned) {
        this.owned = owned;
        this.nativeHandle = pointer;
    }

    /* (non-Javadoc)
     * @see com.draratro.csx.enclave.client.user.authentification.IUserAuthentification#registerUser(java.lang.String, int, java.lang.String)
     */
    @Override
    public int registerUser(String externalServiceId, int authInfoKey, String authInfoValue) {
        return IUserAuthentificationModuleJNI.UserAuthentification_registerUser(this.nativeHandle, this, externalServiceId, authInfoKey, authInfoValue);
    }

    /* (non-Javadoc)
     * @see com.draratro.csx.enclave.client.user.authentification.IUserAuthentification#getAuthInfo(java.lang.String, int, org.json.JSONObject[])
     */
    @Override
    public int getAuthInfo(String externalServiceId, int authInfoKey, JSONObject[] authInfo) {
        // One-slot out parameter for the native call's JSON text; it stays null if the native side
        // writes nothing.
        String[] jsonString = new String[1];
        try {
            return IUserAuthentificationModuleJNI.UserAuthentification_getAuthInfo(this.nativeHandle, this, externalServiceId, authInfoKey, jsonString);
        } finally {
            // Runs in finally, so parsing happens even if the native call throws; with no text,
            // authInfo[0] keeps the caller's value, and malformed JSON yields null, so authInfo
            // needs at least one element.
            if (jsonString[0] != null) {
                try {
                    authInfo[0] = new JSONObject(jsonString[0]);
                } catch (JSONException e) {
                    authInfo[0] = null;
                }
            }
        }
    }

    /**
     * A zero handle marks the wrapper released, and owned is cleared before the native delete, so
     * a non-owning wrapper never frees the handle.
     */
    public synchronized void release() {
        if (this.nativeHandle != 0) {
            if (this.owned) {
                this.owned = false;
                IUserAuthentificationModuleJNI.delete_UserAuthentification(this.nativeHandle);
            }
            this.nativeHandle = 0;
        }
    }

    @Override
    protected void finalize() {
        this.release();
    }
}
