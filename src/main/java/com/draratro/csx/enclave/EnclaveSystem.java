/*
 * Exposes enclave setup and status queries as static calls over native methods; the native library
 * loads once, when this class is first initialized.
 */
package com.draratro.csx.enclave;

import android.content.Context;

import org.json.JSONObject;

public class EnclaveSystem {
	public static int initialize(JSONObject _enclaveConfig, Context _ctx) {
		return EnclaveSystemModuleJNI.EnclaveSystem_initialize(_enclaveConfig, _ctx);
	}

	public static EnclaveStatus getStatus() {
		return EnclaveStatus.fromValue(EnclaveSystemModuleJNI.EnclaveSystem_getStatus());
	}
	

    static {
        System.loadLibrary("enclave_wrapper_jni");
    }
	
}
