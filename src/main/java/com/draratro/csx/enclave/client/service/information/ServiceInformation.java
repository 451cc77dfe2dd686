/*
 * Holds a native service-information handle; release, which finalize also calls, zeroes the handle
 * under the object lock and runs the native delete only if this wrapper owns it, so repeated calls
 * do nothing.
 */
package com.draratro.csx.enclave.client.service.information;

/**
 * サービス情報サービス用 Enclave Client モジュール実装
 *
 */
public class ServiceInformation implements IServiceInformation {

    private long nativeHandle;
    protected boolean owned;

    public ServiceInformation(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    public synchronized void release() {
        if (this.nativeHandle != 0) {
            if (this.owned) {
                this.owned = false;
                IServiceInformationModuleJNI.delete_ServiceInformation(this.nativeHandle);
            }
            this.nativeHandle = 0;
        }
    }

    @Override
    protected void finalize() {
        this.release();
    }
}
