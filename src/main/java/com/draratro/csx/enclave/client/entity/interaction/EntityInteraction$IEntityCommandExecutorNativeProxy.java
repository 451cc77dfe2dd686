package com.draratro.csx.enclave.client.entity.interaction;

import java.util.Map;

import org.json.JSONObject;

/**
  * Forwards native executor calls to a plain IEntityCommandExecutor.
  */
@SuppressWarnings("ALL")
class EntityInteraction$IEntityCommandExecutorNativeProxy extends IEntityCommandExecutorNative {
    private IEntityCommandExecutor delegate;

    /**
     * Passes all arguments and the int result straight through to the delegate.
     */
    @Override
    public int execute(Map<String, String> entities, JSONObject context, JSONObject[] output){
        return delegate.execute(entities, context, output);
    }
}
