package com.draratro.csx.enclave.client.resource.saving;

/**
 * リソース節約サービス用 Enclave Client モジュール JNI
 */
public class IResourceSavingModuleJNI {
    /**
     * Frees the native object behind the handle; call it at most once per handle, and only from
     * the owning wrapper.
     */
    public final static native void delete_ResourceSaving(long jarg1);
}
