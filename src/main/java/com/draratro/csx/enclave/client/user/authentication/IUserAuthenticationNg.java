/*
 * Covers sign-in, sign-in URL creation, sign-out, a signed-in check and user deletion. Each method
 * returns an int status and hands results back through one-element out-parameter arrays, with
 * error or success data as JSON.
 */
package com.draratro.csx.enclave.client.user.authentication;

import com.draratro.csx.enclave.client.Api;

import org.json.JSONObject;

public interface IUserAuthenticationNg extends Api {
    int signIn(int authenticator, String userDatum, String authenticationDatum, JSONObject[] errorResponse);

    int createSignInUrl(String clientId, String redirectUri, String[] scopes, JSONObject[] successResponse);

    int signOut(JSONObject[] errorResponse);

    int isSignedIn(boolean[] successResponse, JSONObject[] errorResponse);

    int deleteUser(JSONObject[] errorResponse);
}
