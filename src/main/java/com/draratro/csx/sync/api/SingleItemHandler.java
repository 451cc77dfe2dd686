/*
 * Parses a response whose whole body is one JSON record into a GetResponse, filling a single
 * request built by the callbacks. A refusal by shouldContinue, a null request, or false from
 * onResponse or onResult sets failed, so ResponseHandler.onFinished delivers Cancel. Malformed
 * JSON gives a BadResponse result instead.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.SyncCallback;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleItemHandler extends ResponseHandler<GetResponse> {

    public SingleItemHandler(SyncCallback<GetResponse> callbacks, Object context, ResponseFuture<GetResponse> future) {
        super(callbacks, context, future);
    }

    @Override
    protected void parseBody() throws IOException, InterruptedException, ExecutionException, SyncException {
        try {
            // Checked before the body is parsed, so a refusal skips parsing entirely.
            if (!callbacks.shouldContinue(result, context)) {
                failed = true;
            } else {
                ObjectOptions request = callbacks.buildRequest(result, context);
                if (request == null) {
                    failed = true;
                } else {
                    ResponseUtils.parseRecord(request, new JSONObject(body.toString("utf-8")));
                    // onResult is called only when onResponse returned true.
                    if (!callbacks.onResponse(request, result, context) || !callbacks.onResult(request, result, context)) {
                        failed = true;
                    }
                }
            }
        } catch (JSONException e) {
            // The new error result replaces the one the callbacks saw. failed stays false, so this
            // BadResponse result is the one delivered.
            setErrorResult(ErrorCode.BadResponse);
        }
    }

    protected GetResponse createSingleResult() {
        return new GetResponse();
    }

    @Override
    protected GetResponse createResult() {
        return createSingleResult();
    }

}
