/*
 * Streams a delta response whose MIME parts alternate between metadata and content after one
 * header part. State cycles HEADER, DATA_BAG, DATA, DATA_BAG and so on: e.g. parts header, meta1,
 * content1, meta2, content2 go through exactly those states. The header fills the USN and paging
 * key; each metadata part creates an ObjectQuery through the callback, and the next part is
 * written into it. Any callback returning false or null sets done and ignores the rest.
 */
package com.draratro.csx.databag.client;

import com.draratro.csx.protocol.DeltaResponse;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.sync.api.ResponseFuture;
import com.draratro.csx.sync.api.ResponseUtils;
import com.draratro.csx.sync.api.StreamException;
import com.draratro.csx.storage.client.object.ObjectQuery;

import java.io.InputStream;

import org.apache.james.mime4j.stream.BodyDescriptor;

import org.json.JSONObject;

class DeltaResponseHandler extends AbstractResponseHandler<DeltaResponse> {
    DeltaResponseHandler(SyncCallback<DeltaResponse> callback, Object context, ResponseFuture<DeltaResponse> future) {
        super(callback, context, future);
        state = "HEADER";
    }
    
    protected DeltaResponse createHeaderResult() {
        return new DeltaResponse();
    }    

    @Override
    public void body(BodyDescriptor body, InputStream stream) throws StreamException {
        if (!done)
            try {
                if (state.equals("HEADER")) {
                    JSONObject head = ResponseUtils.readJson(stream);
                    
                    // last_usn is required: getLong throws if it is missing, and the catch below
                    // turns that into a failure.
                    result.withUsn(Long.valueOf(head.getLong("last_usn")));
                    
                    if (head.has("paging_key"))
                        result.withPagingKey(head.getString("paging_key"));     
                    
                    // State advances before shouldContinue, but a false answer sets done, so no
                    // later part is read.
                    state = "DATA_BAG";
                    
                    if (!callback.shouldContinue(result, context))
                        done = true;
                } else if (state.equals("DATA_BAG")) {
                    JSONObject childJson = ResponseUtils.readJson(stream);
                    
                    // The part is read before asking for a target, so the stream moves past it
                    // even when the callback returns null.
                    bag = (ObjectQuery) callback.buildRequest(result, context);
                    
                    if (null == bag) {
                        done = true;
                        return;
                    }
                    
                    // The next part is treated as this bag's content.
                    state = "DATA";
                    ResponseUtils.parseEntry(bag, childJson);
                    
                    if (!callback.onResult(bag, result, context))
                        done = true;
                } else {
                    // The state goes back to DATA_BAG first, so the part after this content is
                    // parsed as the next item's metadata.
                    state = "DATA_BAG";
                    ResponseUtils.saveStream(bag.getWriter(), contentType, stream);

                    // onResult is skipped when onResponse returns false.
                    if (!callback.onResponse(bag, result, context) || !callback.onResult(bag, result, context))
                        done = true;
                }
            } catch (Throwable e) {
                done = true;
                future.setFailure(e);
                callback.onFailure(e, result, context);
                // Wrapping and rethrowing stops the MIME parse on the reader thread.
                throw new StreamException(e);
            }
    }

    @Override
    protected DeltaResponse createResult() {
        return createHeaderResult();
    }
}
