/*
 * Java side of a native user-authentication object identified by the nativePeer handle. Each
 * operation calls a static native method in IUserAuthenticationNgModuleJNI and returns its int
 * result unchanged. The JSON text comes back through a one-element String array and is parsed into
 * the caller's JSONObject slot. dispose releases the native object at most once, and only when
 * memOwned is true; finalize calls dispose.
 */
package com.draratro.csx.enclave.client.user.authentication;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthenticationNg implements IUserAuthenticationNg {

    private long nativePeer;
    /**
     * True means this wrapper deletes the native object on dispose; false means dispose only
     * clears the handle.
     */
    protected boolean memOwned;

    public UserAuthenticationNg(final long peer, boolean memoryOwned) {
        memOwned = memoryOwned;
        nativePeer = peer;
    }

    @Override
    public int signIn(int authenticator, String userDatum, String authenticationDatum, JSONObject[] errorResponse) {
        // The slot stays null unless native code stores text, so the caller's errorResponse[0] is
        // left untouched when there is nothing to report.
        String[] response = new String[1];
        try {
            return IUserAuthenticationNgModuleJNI.UserAuthenticationNg_signIn(nativePeer, this, authenticator, userDatum, authenticationDatum, response);
        } finally {
            if (response[0] != null) {
                try {
                    errorResponse[0] = new JSONObject(response[0]);
                } catch (JSONException e) {
                    errorResponse[0] = null;
                }
            }
        }
    }

    @Override
    public int createSignInUrl(String clientId, String redirectUri, String[] scopes, JSONObject[] successResponse) {
        String[] response = new String[1];
        try {
            return IUserAuthenticationNgModuleJNI.UserAuthenticationNg_createSignInUrl(nativePeer, this, clientId, redirectUri, scopes, response);
        } finally {
            if (response[0] != null) {
                try {
                    successResponse[0] = new JSONObject(response[0]);
                } catch (JSONException e) {
                    successResponse[0] = null;
                }
            }
        }
    }

    @Override
    public int signOut(JSONObject[] errorResponse) {
        String[] response = new String[1];
        try {
            return IUserAuthenticationNgModuleJNI.UserAuthenticationNg_signOut(nativePeer, this, response);
        } finally {
            if (response[0] != null) {
                try {
                    errorResponse[0] = new JSONObject(response[0]);
                } catch (JSONException e) {
                    errorResponse[0] = null;
                }
            }
        }
    }

    @Override
    public int isSignedIn(boolean[] isSignedIn, JSONObject[] errorResponse) {
        String[] response = new String[1];
        try {
            return IUserAuthenticationNgModuleJNI.UserAuthenticationNg_isSignedIn(nativePeer, this, isSignedIn, response);
        } finally {
            if (response[0] != null) {
                try {
                    errorResponse[0] = new JSONObject(response[0]);
                } catch (JSONException e) {
                    errorResponse[0] = null;
                }
            }
        }
    }

    /**
     * Synchronized and idempotent. memOwned is cleared before the delete and nativePeer is zeroed
     * after, so a second call (for example from finalize after an explicit dispose) deletes
     * nothing.
     */
    public synchronized void dispose() {
        if (nativePeer != 0) {
            if (memOwned) {
                memOwned = false;
                IUserAuthenticationNgModuleJNI.delete_UserAuthenticationNg(nativePeer);
            }
            nativePeer = 0;
        }
    }

    @Override
    public int deleteUser(JSONObject[] errorResponse) {
        String[] response = new String[1];
        try {
            return IUserAuthenticationNgModuleJNI.UserAuthenticationNg_deleteUser(nativePeer, this, response);
        } finally {
            if (response[0] != null) {
                try {
                    errorResponse[0] = new JSONObject(response[0]);
                } catch (JSONException e) {
                    errorResponse[0] = null;
                }
            }
        }
    }

    @Override
    protected void finalize() {
        dispose();
    }
}
