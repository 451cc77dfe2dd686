package com.draratro.csx.enclave.client.service.information;

/**
 * サービス情報サービス用 Enclave Client モジュール JNI
 *
 */
public class IServiceInformationModuleJNI {
    /**
     * Frees the native object behind the handle; call it at most once per handle, and only from
     * the owning wrapper.
     */
    public final static native void delete_ServiceInformation(long jarg1);
}
