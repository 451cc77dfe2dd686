/*
 * Listener for the delete call sent by SyncApiClient.deleteItem. BufferedResponseListener handles
 * the response, and this class only supplies the result type it fills.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.protocol.DeleteResponse;
import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.protocol.SyncResponse;

class DeleteHandler extends BufferedResponseListener {

    final SyncApiClient owner;

    DeleteHandler(SyncApiClient owner, SyncListener callback, Object context, ResponseFuture<DeleteResponse> reqFuture) {
        super(callback, context, reqFuture);
        this.owner = owner;
    }

    /**
     * Typed hook that createResult delegates to. A subclass can return its own DeleteResponse
     * without dealing with the wider SyncResponse type.
     */
    protected DeleteResponse createDeleteResult() {
        return new DeleteResponse();
    }

    @Override
    protected SyncResponse createResult() {
        return createDeleteResult();
    }

}
