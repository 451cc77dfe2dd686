/*
 * Java side of a native update listener. The public constructor creates and owns a native object
 * and links it back to this instance, so native updates reach notifyUpdate.
 */
package com.draratro.csx.enclave.client.entity.list;

import com.draratro.csx.enclave.proguard.Keep;

@Keep
public class IEntityListUpdateNativeListener {

    protected boolean memoryOwned;
    private long nativePointer;

    public IEntityListUpdateNativeListener() {
        this(IEntityListUpdateListenerModuleJNI.new_IEntityListUpdateNativeListener(), true);
        // Runs after this(...) has stored the pointer; the last flag asks for a weak global
        // reference.
        IEntityListUpdateListenerModuleJNI.IEntityListUpdateNativeListener_director_connect(this, nativePointer, memoryOwned, true);
    }

    protected  IEntityListUpdateNativeListener(long pointer, boolean memoryOwned) {
        this.memoryOwned = memoryOwned;
        nativePointer = pointer;
    }

    public synchronized void release() {
        if (nativePointer != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                IEntityListUpdateListenerModuleJNI.delete_IEntityListUpdateNativeListener(nativePointer);
            }
            nativePointer = 0;
        }
    }

    public void notifyUpdate(long update) {
        // By default this sends the update back to the native onUpdate for this object.
        IEntityListUpdateListenerModuleJNI.IEntityListUpdateNativeListener_onUpdate(nativePointer, this, update);
    }

    @Override
    protected void finalize() {
        release();
    }
}
