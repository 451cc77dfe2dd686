/*
 * Handles the response to a multipart upload through the buffered listener, which it gives the
 * CreateResponse type through createResult. The owner field keeps the DataBagApiClient that sent
 * the request.
 */
package com.draratro.csx.databag.client;

import com.draratro.csx.protocol.CreateResponse;
import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.sync.api.BufferedResponseListener;
import com.draratro.csx.sync.api.ResponseFuture;

class UploadResponseHandler extends BufferedResponseListener<CreateResponse> {
    final DataBagApiClient owner;

    UploadResponseHandler(DataBagApiClient owner, SyncListener<CreateResponse> listener, Object contextObject, ResponseFuture<CreateResponse> future) {
        super(listener, contextObject, future);
        this.owner = owner;
    }

    @Override
    protected CreateResponse createResult() {
        // Each call returns a new CreateResponse for the base listener to fill.
        return new CreateResponse();
    }
}
