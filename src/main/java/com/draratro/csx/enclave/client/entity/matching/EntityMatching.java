/*
 * Holds a native entity matching object by address; when owned, release deletes it once, and the
 * finalizer calls release if the caller never did.
 */
package com.draratro.csx.enclave.client.entity.matching;

public class EntityMatching implements IEntityMatching {

    protected boolean memoryOwned;
    private long nativePointer;

    public EntityMatching(long pointer, boolean memoryOwned) {
        this.memoryOwned = memoryOwned;
        nativePointer = pointer;
    }

    public synchronized void release() {
        if (nativePointer != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                IEntityMatchingModuleJNI.delete_EntityMatching(nativePointer);
            }
            // Cleared for non-owned handles too, so later calls do nothing.
            nativePointer = 0;
        }
    }

    @Override
    protected void finalize() {
        release();
    }
}
