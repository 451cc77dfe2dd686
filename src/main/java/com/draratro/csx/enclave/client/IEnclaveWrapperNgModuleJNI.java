/*
 * Native functions behind EnclaveWrapper. Each one takes the wrapper's native handle and the
 * wrapper itself. execServerApi writes its response text into responseResult[0]. getApi and
 * getWebClient return native handles as longs, which callers wrap in Java objects.
 */
package com.draratro.csx.enclave.client;

public class IEnclaveWrapperNgModuleJNI {
	public final static native void delete_EnclaveWrapperNg(long jarg1);
	public final static native boolean EnclaveWrapperNg_isInit(long jarg1, EnclaveWrapper jarg1_);
	public final static native int EnclaveWrapperNg_registerApplication(long jarg1, EnclaveWrapper jarg1_);
	public final static native int EnclaveWrapperNg_init(long jarg1, EnclaveWrapper jarg1_, String jarg2, Object jarg3);
	public final static native int EnclaveWrapperNg_setApiKey(long jarg1, EnclaveWrapper jarg1_, String applicationIdNg);
	public final static native int EnclaveWrapperNg_execServerApi(long jarg1, EnclaveWrapper jarg1_, String jarg2, String jarg3, String jarg4, String[] responseResult);
	public final static native long EnclaveWrapperNg_getApi(long jarg1, EnclaveWrapper jarg1_, int jarg2);
	public final static native long EnclaveWrapperNg_getWebClient(long jarg1, EnclaveWrapper jarg1_);
}
