/*
 * Java peer of a native entity command executor. The no-arg constructor creates the native object,
 * owns it and connects it to this Java object, so native execute requests can reach a Java
 * subclass's execute override. delete frees the native object once while owned, and finalize calls
 * it.
 */
package com.draratro.csx.enclave.client.entity.interaction;

import com.draratro.csx.enclave.proguard.Keep;

import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
@Keep
public
class IEntityCommandExecutorNative implements IEntityCommandExecutor {
    private long nativePtr;
    protected boolean memOwn;

    public IEntityCommandExecutorNative(long _nativePtr, boolean ownNativePtr) {
        memOwn = ownNativePtr;
        nativePtr = _nativePtr;
    }

    public IEntityCommandExecutorNative() {
        this(IEntityCommandExecutorModuleJNI.new_IEntityCommandExecutorNative(), true);
        // Runs after this(...), so nativePtr and memOwn already hold the new native object when it
        // is connected.
        IEntityCommandExecutorModuleJNI.IEntityCommandExecutorNative_director_connect(this, nativePtr, memOwn, true);
    }
 
    /**
     * Leaves output untouched and ignores entities and context.
     */
    public int execute(Map<String, String> entities, JSONObject context, JSONObject[] output){
        // Default for executors that do not override this method
        return 201392386;
    }

    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memOwn) {
                memOwn = false;
                IEntityCommandExecutorModuleJNI.delete_IEntityCommandExecutorNative(nativePtr);
            }
            nativePtr = 0;
        }
    }

    @Override
    protected void finalize() {
        delete();
    }

}
