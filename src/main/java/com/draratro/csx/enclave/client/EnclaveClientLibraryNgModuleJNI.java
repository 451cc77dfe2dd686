/*
 * Native entry points that create and delete the client library wrapper.
 */
package com.draratro.csx.enclave.client;

public class EnclaveClientLibraryNgModuleJNI {
	public final static native void delete_EnclaveClientLibraryNg(long jarg1);
	public final static native long EnclaveClientLibraryNg_createWrapper(String jarg1);
}
