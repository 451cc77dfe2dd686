/*
 * Parses a buffered JSON page response: an optional paging_key, then an items array whose entries
 * each become an ObjectOptions built by the callback. ResponseHandler collects the body and calls
 * parseBody; setting failed stops the loop and marks the outcome, and malformed JSON turns into a
 * BadResponse result. Items are handled in array order, and a callback returning false or null
 * stops at that item.
 */
package com.draratro.csx.databag.client;

import com.draratro.csx.protocol.SessionResponse;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.sync.api.ResponseFuture;
import com.draratro.csx.sync.api.ResponseHandler;
import com.draratro.csx.sync.api.ResponseUtils;
import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.errorcode.ErrorCode;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteResponseHandler extends ResponseHandler<SessionResponse> {
    public DeleteResponseHandler(SyncCallback<SessionResponse> callback, Object contextObject, ResponseFuture<SessionResponse> future) {
        super(callback, contextObject, future);
    }
    
    @Override
    protected SessionResponse createResult() {
        return new SessionResponse();
    }
    
    @Override
    protected void parseBody() throws IOException, InterruptedException, ExecutionException, SyncException {
        try {
            // body is the buffered response, decoded as UTF-8.
            JSONObject json = new JSONObject(body.toString("utf-8"));
            
            if (json.has("paging_key"))
                result.withPagingKey(json.getString("paging_key"));
            
            // The paging key is set before shouldContinue, so the callback can read it even when
            // it declines the items.
            if (callbacks.shouldContinue(result, context)) {
                // A page without an items array throws JSONException and ends as BadResponse.
                JSONArray items = json.getJSONArray("items");
                
                for (int i = 0; i < items.length(); i++) {
                    ObjectOptions data = callbacks.buildRequest(result, context);
                    
                    // A null target from the callback stops processing; earlier items stay
                    // delivered.
                    if (null == data) {
                        failed = true;
                        return;
                    }
                    
                    ResponseUtils.parseRecord(data, items.getJSONObject(i));
                    
                    // onResult is called only when onResponse returned true, thanks to
                    // short-circuit evaluation.
                    if (!callbacks.onResponse(data, result, context) || !callbacks.onResult(data, result, context)) {
                        failed = true;
                        return;
                    }
                }
            } else
                failed = true;
        } catch (JSONException e) {
            // Only JSON errors are mapped here; callback exceptions propagate to the caller of
            // parseBody.
            setErrorResult(ErrorCode.BadResponse);
        }
    }
}
