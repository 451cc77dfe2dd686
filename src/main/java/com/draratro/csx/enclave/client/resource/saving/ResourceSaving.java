/*
 * Wraps a native handle and frees it at most once: release clears the handle under a lock and
 * calls the native delete only when this wrapper owns it, and finalize falls back to release.
 */
package com.draratro.csx.enclave.client.resource.saving;

/**
 * リソース節約サービス用 Enclave Client モジュール実装
 */
public class ResourceSaving implements IResourceSaving {

    private long nativeHandle;
    protected boolean owned;

    public ResourceSaving(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    public synchronized void release() {
        if (this.nativeHandle != 0) {
            if (this.owned) {
                this.owned = false;
                IResourceSavingModuleJNI.delete_ResourceSaving(this.nativeHandle);
            }
            this.nativeHandle = 0;
        }
    }

    @Override
    protected void finalize() {
        this.release();
    }
}
