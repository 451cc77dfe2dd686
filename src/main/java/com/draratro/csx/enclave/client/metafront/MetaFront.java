/*
 * Wraps a native MetaFront object's address; release frees it only if this wrapper owns it, then
 * zeroes the address so repeated calls do nothing.
 */
package com.draratro.csx.enclave.client.metafront;

public class MetaFront implements IMetaFront {

    protected boolean memoryOwned;
    private long nativePointer;

    public MetaFront(long pointer, boolean memoryOwned) {
        this.memoryOwned = memoryOwned;
        nativePointer = pointer;
    }

    /**
     * Synchronized so concurrent calls cannot both delete.
     */
    public synchronized void release() {
        if (nativePointer != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                IMetaFrontModuleJNI.delete_MetaFront(nativePointer);
            }
            nativePointer = 0;
        }
    }

    @Override
    protected void finalize() {
        release();
    }
}
