package com.draratro.csx.enclave.client.entity.interaction;

@SuppressWarnings("ALL")
public class EntityInteraction implements IEntityInteraction {
    private long nativePtr;
    protected boolean memOwn;

    public EntityInteraction(long _nativePtr, boolean ownNativePtr) {
        memOwn = ownNativePtr;
        nativePtr = _nativePtr;
    }

    /**
     * Frees the native object only if owned. The zeroed pointer makes later calls, including
     * finalize, no-ops.
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memOwn) {
                memOwn = false;
                IEntityInteractionModuleJNI.delete_EntityInteraction(nativePtr);
            }
            nativePtr = 0;
        }
    }

    @Override
    protected void finalize() {
        delete();
    }
}
