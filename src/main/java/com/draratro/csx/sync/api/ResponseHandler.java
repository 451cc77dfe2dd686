/*
 * Base listener that turns one web client response into a SyncResponse and delivers it through a
 * ResponseFuture and a SyncCallback. onHeaderReceived records the status and Content-Length, and
 * onDataReceived adds each chunk to body. onFinished then maps the status to a result and, on
 * success, passes the body to the subclass's parseBody. The shared failed flag lets any stage stop
 * the later ones and turns the final result into Cancel.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.ExecuteStatus;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.protocol.SyncResponse;
import com.draratro.csx.enclave.client.webclient.ErrorDetail;
import com.draratro.csx.enclave.client.webclient.IWebClientListener;
import com.draratro.csx.enclave.client.webclient.RequestId;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public abstract class ResponseHandler<T extends SyncResponse> implements IWebClientListener {

    /**
     * Null when the response had no Content-Length header, which turns off the length check in
     * onFinished.
     */
    protected Long contentLength;

    protected SyncCallback<T> callbacks;

    protected Object context;

    private ResponseFuture<T> future;

    protected int statusCode;

    protected ByteArrayOutputStream body = new ByteArrayOutputStream();

    /**
     * Set by any stage that errors and by any callback refusal. Once it is true, onFinished skips
     * parsing and replaces the result with Cancel.
     */
    protected boolean failed = false;

    protected T result;

    public ResponseHandler(SyncCallback<T> callbacks, Object context, ResponseFuture<T> future) {
        super();
        this.callbacks = callbacks;
        this.context = context;
        this.future = future;
        // Starts with an UnknownError result, so result is not null if onFailure fires before the
        // response is finished.
        setErrorResult(ErrorCode.UnknownError);
    }

    protected abstract void parseBody() throws IOException, InterruptedException, ExecutionException, SyncException;

    protected void setErrorResult(ErrorCode code) {
        setResult(new ExecuteStatus().withStatusCode(code));
    }

    protected void setResult(ExecuteStatus status) {
        // Replaces result with a new object from createResult, so anything stored on the previous
        // result is not carried over.
        result = (T) createResult().setExecuteStatus(status);
    }

    protected abstract T createResult();

    @Override
    public void onDataReceived(RequestId id, byte[] bytes, Object obj) {
        // A write failure also cancels the transfer, and onFinished will then find failed set.
        try {
            body.write(bytes);
        } catch (Throwable ex) {
            failed = true;
            future.setFailure(ex);
            future.cancelRequest();
            callbacks.onFailure(ex, result, context);
        }
    }

    @Override
    public void onFinished(RequestId id, int resultCode, ErrorDetail errorDetail, Object ctx, boolean[] success) {
        try {
            if (failed) {
                // Returning here still runs the finally block, which delivers a Cancel result if
                // the future has none yet.
                return;
            }
            // Example: status 200 with result code 0 gives Success, and the body goes to
            // parseBody. Status 304 gives NotModified, which is delivered without parsing.
            ExecuteStatus execResult = ResponseUtils.parseResult(resultCode, statusCode, body);
            // A successful response whose body length differs from Content-Length is treated as broken
            if (ErrorCode.Success == execResult.getStatusCode() && !ResponseUtils.isNullOrEqual(contentLength, body.size())) {
                // Example: Content-Length 120 with 100 bytes buffered turns Success into
                // BadResponse. A missing header always passes.
                execResult = new ExecuteStatus().withStatusCode(ErrorCode.BadResponse);
            }
            setResult(execResult);
            if (ErrorCode.Success == execResult.getStatusCode()) {
                parseBody();
            }
        } catch (Throwable thrown) {
            failed = true;
            future.setFailure(thrown);
            callbacks.onFailure(thrown, result, context);
        } finally {
            // Deliver the final result unless the future already holds one
            try {
                if (!future.isResultSet()) {
                    if (failed) {
                        // Reached after a write, header or parse failure or a callback refusal.
                        // The prepared result is replaced by Cancel.
                        result = (T) createResult().setExecuteStatus(new ExecuteStatus().withStatusCode(ErrorCode.Cancel));
                    }
                    future.setResult(result);
                    callbacks.onSuccess(result, context);
                }
            } catch (Throwable ex) {
                future.setFailure(ex);
                callbacks.onFailure(ex, result, context);
            } finally {
                // Runs on every path, including the early return, so each onFinished call ends by
                // completing the future.
                future.complete();
            }
        }
    }

    @Override
    public void onHeaderReceived(RequestId id, int statusCode, Map<String, String> headers, Object ctx) {
        this.statusCode = statusCode;
        try {
            // A non-numeric value makes Long.valueOf throw NumberFormatException, which is handled
            // like a transport failure.
            contentLength = ResponseUtils.parseLongHeader(headers, "Content-Length");
        } catch (Throwable thrown) {
            failed = true;
            future.setFailure(thrown);
            future.cancelRequest();
            callbacks.onFailure(thrown, result, context);
        }
    }

}
