/*
 * Java handle for a native entity list, holding its address and whether this handle must free it;
 * release and the finalizer share one teardown that is harmless to repeat.
 */
package com.draratro.csx.enclave.client.entity.list;

public class EntityList implements IEntityList {

    protected boolean memoryOwned;
    private long nativePointer;

    public EntityList(long pointer, boolean memoryOwned) {
        this.memoryOwned = memoryOwned;
        nativePointer = pointer;
    }

    public synchronized void release() {
        if (nativePointer != 0) {
            if (memoryOwned) {
                // Cleared before the delete so no later release frees twice.
                memoryOwned = false;
                IEntityListModuleJNI.delete_EntityList(nativePointer);
            }
            nativePointer = 0;
        }
    }

    @Override
    protected void finalize() {
        release();
    }
}
