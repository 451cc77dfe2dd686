package com.draratro.csx.enclave.client.device.information;

/**
 * Java wrapper over a native module at nativeHandle; the module has no calls of its own.
 */
public class DeviceInformationNg implements IDeviceInformationNg {
    private long nativeHandle;
    protected boolean owned;

    public DeviceInformationNg(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }
}
