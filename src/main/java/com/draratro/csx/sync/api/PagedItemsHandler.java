/*
 * Parses one page of a listing response into a ListResponse and fills one callback-built request
 * per JSON item. The body must be an object with an "items" array. It may carry a "paging_key",
 * which is copied to the result before the callbacks decide whether to go on. Setting failed stops
 * the loop, and ResponseHandler.onFinished then delivers a Cancel result instead.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.ListResponse;
import com.draratro.csx.protocol.SyncCallback;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagedItemsHandler extends ResponseHandler<ListResponse> {

    public PagedItemsHandler(SyncCallback<ListResponse> callbacks, Object context, ResponseFuture<ListResponse> future) {
        super(callbacks, context, future);
    }

    @Override
    protected void parseBody() throws IOException, InterruptedException, ExecutionException, SyncException {
        try {
            JSONObject page = new JSONObject(body.toString("utf-8"));
            if (page.has("paging_key")) {
                result.withPagingKey(page.getString("paging_key"));
            }
            // The callback already sees the paging key on the result and can decide from it. A
            // refusal marks the whole response as failed.
            if (callbacks.shouldContinue(result, context)) {
                JSONArray items = page.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    ObjectOptions request = callbacks.buildRequest(result, context);
                    if (request == null) {
                        failed = true;
                        break;
                    }
                    ResponseUtils.parseRecord(request, items.getJSONObject(i));
                    // onResult runs only if onResponse accepted the item. Either refusal stops at
                    // this item, and items before it have already been handed to the callbacks.
                    if (!callbacks.onResponse(request, result, context) || !callbacks.onResult(request, result, context)) {
                        failed = true;
                        break;
                    }
                }
            } else {
                failed = true;
            }
        } catch (JSONException e) {
            // setErrorResult builds a fresh result, so a paging key stored earlier is dropped.
            // failed stays false, so this BadResponse result is the one delivered.
            setErrorResult(ErrorCode.BadResponse);
        }
    }

    protected ListResponse createPagedResult() {
        return new ListResponse();
    }

    @Override
    protected ListResponse createResult() {
        return createPagedResult();
    }

}
