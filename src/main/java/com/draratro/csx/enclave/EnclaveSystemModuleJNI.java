/*
 * These native methods bind to the library EnclaveSystem loads, so EnclaveSystem must be
 * initialized first.
 */
package com.draratro.csx.enclave;

import android.content.Context;

import org.json.JSONObject;

public class EnclaveSystemModuleJNI {
	

	public final static native int EnclaveSystem_initialize(JSONObject _enclaveConfig, Context _ctx);
	public final static native int EnclaveSystem_getStatus();
}
