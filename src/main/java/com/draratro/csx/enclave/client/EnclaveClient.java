/*
 * Loads the enclave_wrapper_jni native library when the class is initialized, then builds
 * EnclaveWrapper objects through a native factory keyed by an application ID.
 */
package com.draratro.csx.enclave.client;

public class EnclaveClient {
	static {
	  System.loadLibrary("enclave_wrapper_jni");
	}

	private long nativeHandle;
	protected boolean owned;

	public static EnclaveApi create(String applicationIdNg) {
		long nativeHandle = EnclaveClientLibraryNgModuleJNI.EnclaveClientLibraryNg_createWrapper(applicationIdNg);
		// A zero handle means the factory failed. The wrapper gets owned false, so its release
		// never deletes the native object.
		return nativeHandle == 0 ? null : new EnclaveWrapper(nativeHandle, false);
	}

	public synchronized void release() {
		if (nativeHandle != 0) {
			if (owned) {
				this.owned = false;
				EnclaveClientLibraryNgModuleJNI.delete_EnclaveClientLibraryNg(this.nativeHandle);
			}
			this.nativeHandle = 0;
		}
	}

	@Override
	protected void finalize() {
		release();
	}
}
