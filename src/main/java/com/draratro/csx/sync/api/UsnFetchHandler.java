/*
 * Listener for the request sent by SyncApiClient.fetchUsn. BufferedResponseListener handles the
 * response, and this class only supplies GetLastUsnResponse as the result object.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.protocol.GetLastUsnResponse;
import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.protocol.SyncResponse;

class UsnFetchHandler extends BufferedResponseListener {

    final SyncApiClient owner;

    UsnFetchHandler(SyncApiClient owner, SyncListener callback, Object context, ResponseFuture<GetLastUsnResponse> reqFuture) {
        super(callback, context, reqFuture);
        this.owner = owner;
    }

    /**
     * Typed hook that createResult delegates to. It returns a new response on each call.
     */
    protected GetLastUsnResponse createUsnResult() {
        return new GetLastUsnResponse();
    }

    @Override
    protected SyncResponse createResult() {
        return createUsnResult();
    }

}
