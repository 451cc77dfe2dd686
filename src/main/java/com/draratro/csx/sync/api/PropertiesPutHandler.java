/*
 * Handles property-update replies: it passes listener, context and future to
 * BufferedResponseListener, keeps the owning PropertiesEndpoint, and returns a new UpdateResponse
 * on each newResponse call.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.protocol.SyncResponse;
import com.draratro.csx.protocol.UpdateResponse;

class PropertiesPutHandler extends BufferedResponseListener {

    PropertiesPutHandler(PropertiesEndpoint owner, SyncListener<UpdateResponse> listener, Object context, ResponseFuture result) {
        super(listener, context, result);
        this.owner = owner;
    }

    protected UpdateResponse createResult() {
        return new UpdateResponse();
    }

    protected SyncResponse newResponse() {
        return createResult();
    }

    final PropertiesEndpoint owner;
}
