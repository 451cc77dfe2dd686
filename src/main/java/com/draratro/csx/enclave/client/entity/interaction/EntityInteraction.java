/*
 * Wraps a native entity-interaction handle whose only Java operation is releasing it. delete frees
 * the native object once when owned and zeroes the pointer, and finalize calls delete. The nested
 * proxy lets any plain IEntityCommandExecutor be used where the native-capable executor type is
 * required.
 */
package com.draratro.csx.enclave.client.entity.interaction;

import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class EntityInteraction implements IEntityInteraction {
    private long nativePtr;
    protected boolean memOwn;

    public EntityInteraction(long _nativePtr, boolean ownNativePtr) {
        memOwn = ownNativePtr;
        nativePtr = _nativePtr;
    }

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

    /**
      * Forwards native executor calls to a plain IEntityCommandExecutor.
      */
    @SuppressWarnings("ALL")
    static class IEntityCommandExecutorNativeProxy extends IEntityCommandExecutorNative {
        private IEntityCommandExecutor delegate;

        public IEntityCommandExecutorNativeProxy(IEntityCommandExecutor delegate) {
            // super() creates and connects a native executor, so native execute requests are
            // routed to the delegate through the override below.
            super();
            this.delegate = delegate;
        }

        @Override
        public int execute(Map<String, String> entities, JSONObject context, JSONObject[] output){
            return delegate.execute(entities, context, output);
        }
    }
}
