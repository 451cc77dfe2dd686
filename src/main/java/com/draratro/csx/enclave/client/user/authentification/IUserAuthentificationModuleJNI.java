/*
 * Native entry points for the user wrapper; each call takes the raw handle plus its Java wrapper,
 * and getAuthInfo hands back JSON text through a slot of a string array.
 */
package com.draratro.csx.enclave.client.user.authentification;

/**
 * ユーザ情報サービス用 Enclave Client モジュール JNI
 *
 */
public class IUserAuthentificationModuleJNI {
    public final static native void delete_UserAuthentification(long jarg1);
    public final static native int UserAuthentification_registerUser(long jarg1, UserAuthentification jarg1_, String jarg2, int jarg3, String jarg4);
    public final static native int UserAuthentification_getAuthInfo(long jarg1, UserAuthentification jarg1_, String jarg2, int jarg3, String[] jarg4);
}
