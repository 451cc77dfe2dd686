/*
 * Streams a paged list response: one JSON header part with an optional paging key, then pairs of
 * metadata and content parts. State cycles HEADER, DATA_BAG, DATA, DATA_BAG; each metadata part
 * fills an ObjectQuery obtained from callback.buildRequest and the following part becomes its
 * content. A false answer or null target from any callback sets done, and body() then ignores the
 * remaining parts.
 */
package com.draratro.csx.databag.client;

import com.draratro.csx.protocol.ListResponse;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.sync.api.ResponseFuture;
import com.draratro.csx.sync.api.ResponseUtils;
import com.draratro.csx.sync.api.StreamException;
import com.draratro.csx.config.ResultParser;
import com.draratro.csx.storage.client.object.ObjectQuery;

import java.io.InputStream;

import org.apache.james.mime4j.stream.BodyDescriptor;

import org.json.JSONObject;

class PagedListResponseHandler extends AbstractResponseHandler<ListResponse> {
    PagedListResponseHandler(SyncCallback<ListResponse> callback, Object context, ResponseFuture<ListResponse> future) {
        super(callback, context, future);
        state = "HEADER";
    }
    
    protected ListResponse createPagedResult() {
        return new ListResponse();
    }

    @Override
    public void body(BodyDescriptor body, InputStream stream) throws StreamException {
        if (!done)
            try {
                if (state.equals("HEADER")) {
                    // Unlike the delta handler, the header sets the status from ResultParser with
                    // code 0 and no JSON, and reads no USN.
                    result.setExecuteStatusTyped(ResultParser.parse(0, (JSONObject) null));
                    
                    JSONObject head = ResponseUtils.readJson(stream);
                    
                    // The paging key is optional; without it the result keeps no key.
                    if (head.has("paging_key"))
                        result.withPagingKey(head.getString("paging_key"));
                    
                    state = "DATA_BAG";
                    
                    // done is combined with OR so an earlier stop is never undone.
                    done |= !callback.shouldContinue(result, context);
                } else if (state.equals("DATA_BAG")) {
                    JSONObject childJson = ResponseUtils.readJson(stream);
                
                    bag = (ObjectQuery) callback.buildRequest(result, context);
                
                    // A null target stops the whole list, not just this item.
                    if (null == bag) {
                        done = true;
                        return;
                    }
                
                    // State moves to DATA before parsing, so the next part is read as content even
                    // if parseEntry fails and is reported below.
                    state = "DATA";
                    ResponseUtils.parseEntry(bag, childJson);

                    done |= !callback.onResult(bag, result, context);
                } else {
                    // Returning to DATA_BAG before saving makes the next part the next item's
                    // metadata.
                    state = "DATA_BAG";
                    ResponseUtils.saveStream(bag.getWriter(), contentType, stream);
                    done |= !callback.onResponse(bag, result, context) || !callback.onResult(bag, result, context);
                }
            } catch (Throwable e) {
                done = true;
                future.setFailure(e);
                callback.onFailure(e, result, context);
                // The wrapper lets the exception leave body() and stop the parse.
                throw new StreamException(e);
            }
    }

    @Override
    protected ListResponse createResult() {
        return createPagedResult();
    }
}
