package com.draratro.csx.enclave.client.service.information;

/**
 * Java wrapper over a native module at nativeHandle; the module has no calls of its own.
 */
public class ServiceInformationNg implements IServiceInformationNg {
    private long nativeHandle;
    protected boolean owned;

    public ServiceInformationNg(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }
}
