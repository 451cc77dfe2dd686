/*
 * Streams a single data bag from a MIME response: the first body part is JSON metadata and later
 * parts are content. body() runs on the pipe reader thread; metadata goes into an ObjectQuery from
 * callback.buildRequest, after which state moves from DATA_BAG to DATA. Each content part is
 * written to the bag's writer, and false from any callback sets done so the rest is ignored.
 */
package com.draratro.csx.databag.client;

import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.sync.api.ResponseFuture;
import com.draratro.csx.sync.api.ResponseUtils;
import com.draratro.csx.sync.api.StreamException;
import com.draratro.csx.config.ResultParser;
import com.draratro.csx.storage.client.object.ObjectQuery;

import java.io.InputStream;

import org.apache.james.mime4j.stream.BodyDescriptor;

import org.json.JSONObject;

class DataBagResponseHandler extends AbstractResponseHandler<GetResponse> {
    DataBagResponseHandler(SyncCallback<GetResponse> callback, Object context, ResponseFuture<GetResponse> future) {
        super(callback, context, future);
        // This handler has no header part, so parsing starts directly at the bag metadata.
        state = "DATA_BAG";
    }
    
    protected GetResponse createBagResult() {
        return new GetResponse();
    }

    @Override
    public void body(BodyDescriptor body, InputStream stream) throws StreamException {
        if (!done)
            try {
                if (state.equals("DATA_BAG")) {
                    // The status is taken from ResultParser with code 0 and no JSON before the
                    // callback is asked whether to go on.
                    result.setExecuteStatusTyped(ResultParser.parse(0, (JSONObject) null));
                    
                    if (!callback.shouldContinue(result, context)) {
                        done = true;
                        return;
                    }
                    
                    JSONObject childJson = ResponseUtils.readJson(stream);
                
                    // A null bag from the callback stops all further parts.
                    bag = (ObjectQuery) callback.buildRequest(result, context);
                
                    if (null == bag) {
                        done = true;
                        return;
                    }
                
                    ResponseUtils.parseEntry(bag, childJson);
                    
                    // State stays at DATA afterwards, so every following part is treated as
                    // content of this same bag.
                    state = "DATA";
                    done |= !callback.onResult(bag, result, context);
                } else {
                    // contentType is the value field() captured for this part's header.
                    ResponseUtils.saveStream(bag.getWriter(), contentType, stream);
                    done |= !callback.onResponse(bag, result, context) || !callback.onResult(bag, result, context);
                }
            } catch (Throwable e) {
                done = true;
                future.setFailure(e);
                callback.onFailure(e, result, context);
                // The error is rethrown wrapped so the MIME parse on the reader thread stops as
                // well.
                throw new StreamException(e);
            }
    }

    @Override
    protected GetResponse createResult() {
        return createBagResult();
    }
}
