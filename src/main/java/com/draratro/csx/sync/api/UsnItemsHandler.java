/*
 * Parses a delta page into a DeltaResponse. It copies an optional "paging_key" and the required
 * "last_usn" to the result. Then, if the callbacks agree, it fills one callback-built request per
 * entry of the "items" array. Refusals and null requests set failed, so ResponseHandler.onFinished
 * delivers Cancel; malformed JSON gives BadResponse.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.DeltaResponse;
import com.draratro.csx.protocol.SyncCallback;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsnItemsHandler extends ResponseHandler<DeltaResponse> {

    public UsnItemsHandler(SyncCallback<DeltaResponse> callbacks, Object context, ResponseFuture<DeltaResponse> future) {
        super(callbacks, context, future);
    }

    @Override
    protected void parseBody() throws IOException, InterruptedException, ExecutionException, SyncException {
        try {
            JSONObject page = new JSONObject(body.toString("utf-8"));
            if (page.has("paging_key")) {
                result.withPagingKey(page.getString("paging_key"));
            }
            // last_usn is required. A missing value throws JSONException before shouldContinue
            // runs, so the callbacks are never asked.
            result.withUsn(page.getLong("last_usn"));
            if (callbacks.shouldContinue(result, context)) {
                JSONArray items = page.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    ObjectOptions request = callbacks.buildRequest(result, context);
                    if (request == null) {
                        failed = true;
                        break;
                    }
                    ResponseUtils.parseRecord(request, items.getJSONObject(i));
                    // onResult is skipped when onResponse refuses. The loop stops at the first
                    // refusal, after earlier items have already been passed to the callbacks.
                    if (!callbacks.onResponse(request, result, context) || !callbacks.onResult(request, result, context)) {
                        failed = true;
                        break;
                    }
                }
            } else {
                failed = true;
            }
        } catch (JSONException e) {
            // The new error result drops the paging key and usn already set. failed stays false,
            // so this result is delivered as it is.
            setErrorResult(ErrorCode.BadResponse);
        }
    }

    protected DeltaResponse createItemsResult() {
        return new DeltaResponse();
    }

    @Override
    protected DeltaResponse createResult() {
        return createItemsResult();
    }

}
