/*
 * Native entry points behind UserAuthenticationNg. Each takes the native peer handle and the
 * calling wrapper, and returns JSON results as raw text in one-element String arrays for the
 * wrapper to parse. UserAuthenticationNg.dispose calls delete_UserAuthenticationNg only when the
 * wrapper owns the native memory.
 */
package com.draratro.csx.enclave.client.user.authentication;

public class IUserAuthenticationNgModuleJNI {
    public final static native int UserAuthenticationNg_signIn(long peer, UserAuthenticationNg self, int authenticator, String userDatum, String authenticationDatum, String[] errorResponse);
    public final static native int UserAuthenticationNg_createSignInUrl(long peer, UserAuthenticationNg self, String clientId, String redirectUri, String[] scopes, String[] successResponse);
    public final static native int UserAuthenticationNg_signOut(long peer, UserAuthenticationNg self, String[] errorResponse);
    public final static native int UserAuthenticationNg_isSignedIn(long peer, UserAuthenticationNg self, boolean[] isSignedIn, String[] errorResponse);
    public final static native void delete_UserAuthenticationNg(long peer);
    public final static native int UserAuthenticationNg_deleteUser(long peer, UserAuthenticationNg self, String[] errorResponse);
}
