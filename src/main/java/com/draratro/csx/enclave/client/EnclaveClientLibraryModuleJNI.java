/*
 * Declares the native entry points of the enclave client library. The two factory calls return a
 * native IEnclaveWrapper handle as a long. That handle goes back as cPtr, with its Java EnclaveApi
 * wrapper, to the instance calls, and is later released through a delete call.
 */
package com.draratro.csx.enclave.client;

import org.json.JSONObject;

public class EnclaveClientLibraryModuleJNI {

  /**
   * Construct IEnclaveWrapper for this library by configration JSON
   * object.
   */
  public final static native long EnclaveClientLibrary_createWrapperByEntityId__SWIG_0(JSONObject config, String entityId);

  /**
   * Get IEnclaveWrapper which is registered before.
   */
  public final static native long EnclaveClientLibrary_getWrapper__SWIG_1(String entityId);

  public final static native long IEnclaveWrapper_getApi(long cPtr, EnclaveApi wrapper, int apiId);

  public final static native int IEnclaveWrapper_init(long cPtr, EnclaveApi wrapper, Object context);

  public final static native boolean IEnclaveWrapper_isInit(long cPtr, EnclaveApi wrapper);

  public final static native int IEnclaveWrapper_registerApplication(long cPtr, EnclaveApi wrapper);

  public final static native int IEnclaveWrapper_setApiKey(long cPtr, EnclaveApi wrapper, String apiKey);

  /**
   * Each delete call takes only the raw handle, so nothing may use that handle afterwards.
   */
  public final static native void delete_EnclaveClientLibrary(long cPtr);

  public final static native void delete_IEnclaveWrapper(long cPtr);
}
