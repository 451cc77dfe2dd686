package com.draratro.csx.sync.api;

import com.draratro.csx.storage.client.object.ObjectUploadBuilder;
import com.draratro.csx.storage.client.object.ObjectWriter;
import com.draratro.csx.enclave.client.webclient.ErrorDetail;
import com.draratro.csx.enclave.client.webclient.IWebClientListener;
import com.draratro.csx.enclave.client.webclient.RequestId;
import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.ExecuteStatus;
import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.SyncCallback;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Ancillary class offers service to process web client event.
 * The onDataReceived method dumps data to temporary storage.
 * The onFinished method parses the result and interacts with client.
 * The onHeaderReceived method retrieves the status and validate content before downloading.
 * All service method catches exception and pass it to client.
 */
class StreamingResponseListener implements IWebClientListener {
    /**
     * Callback of client.
     */
    private SyncCallback<GetResponse> callback;
    /**
     * The client context object.
     */
    private Object context;
    /**
     * The future associated with the request.
     */
    private ResponseFuture<GetResponse> future;
    /**
     * The result to be built.
     */
    private GetResponse result;
    /**
     * The object the callback built for the download (buildRequest).
     */
    private ObjectUploadBuilder request;
    /**
     * Writer to target stream.
     */
    private OutputStream writer;
    /**
     * Body stream of object.
     */
    private OutputStream bodyStream;
    /**
     * Content length announced in the header.
     */
    private Long contentLength;
    /**
     * Indicates how much data has been received.
     */
    private long bytesReceived = 0;
    /**
     * Cancelled or error.
     */
    private boolean aborted = false;
    /**
     * Status code in header.
     */
    private int statusCode = 0;
    /**
     * Accumulate error body.
     */
    private ByteArrayOutputStream errorBuffer;

    /**
     * Create the listener.
     * @param callback The callback object to use.
     * @param context The context of the caller.
     * @param future The future to set value to.
     */
    StreamingResponseListener(SyncCallback<GetResponse> callback, Object context, ResponseFuture<GetResponse> future) {
        this.callback = callback;
        this.context = context;
        this.future = future;
        // The result starts as UnknownError so that any failure reported before the response is
        // parsed carries a non-success status.
        this.result = new GetResponse().setExecuteStatusTyped(new ExecuteStatus().withStatusCode(ErrorCode.UnknownError));
    }

    @Override
    public void onDataReceived(RequestId requestId, byte[] data, Object context) {
        // Once a cancel or failure has occurred, later chunks are dropped. When the header step
        // aborts, writer is never opened, so this check also keeps the write below from running on
        // a null writer.
        if (aborted) {
            return;
        }
        try {
            writer.write(data);
            bytesReceived += data.length;
        } catch (Throwable e) {
            aborted = true;
            future.setFailure(e);
            future.cancelRequest();
            callback.onFailure(e, result, this.context);
        }
    }

    @Override
    public void onFinished(RequestId requestId, int resultCode, ErrorDetail error, Object context, boolean[] isCancelled) {
        try {
            // Returning here still runs the finally block, so the future is always completed. If
            // no failure was recorded, a Cancel result is reported.
            if (aborted) {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Throwable ignored) {
                    }
                }
                return;
            }
            // Closing before the result is parsed ends the object body. For a non-200 response
            // this closes the in-memory error buffer, which can still be read after close.
            if (writer != null) {
                writer.close();
            }
            ExecuteStatus status = ResponseUtils.parseResult(resultCode, this.statusCode, errorBuffer);
            // A success status becomes BadResponse when the received byte count differs from
            // Content-Length (for example 100 announced, 90 received). It also becomes BadResponse
            // when no body stream was opened.
            if (ErrorCode.Success == status.getStatusCode() && (!ResponseUtils.isNullOrEqual(contentLength, bytesReceived) || bodyStream == null)) {
                status = new ExecuteStatus().withStatusCode(ErrorCode.BadResponse);
            }
            result = new GetResponse().setExecuteStatusTyped(status);
            if (ErrorCode.Success == status.getStatusCode()) {
                // A false return from onResponse counts as a cancel, and onResult is then skipped.
                aborted = !callback.onResponse(request, result, this.context);
            }
            if (request != null && !aborted) {
                aborted = !callback.onResult(request, result, this.context);
            }
        } catch (Throwable e) {
            aborted = true;
            future.setFailure(e);
            callback.onFailure(e, result, this.context);
        } finally {
            try {
                // This is skipped when setFailure already ran, so a recorded failure is never
                // replaced by a success.
                if (!future.isResultSet()) {
                    if (aborted) {
                        result = new GetResponse().setExecuteStatusTyped(
                            new ExecuteStatus().withStatusCode(ErrorCode.Cancel));
                    }
                    future.setResult(result);
                    callback.onSuccess(result, this.context);
                }
            } catch (Throwable e) {
                future.setFailure(e);
                callback.onFailure(e, result, this.context);
            } finally {
                // This always runs, so waiters are released even when a callback throws.
                future.complete();
            }
        }
    }

    @Override
    public void onHeaderReceived(RequestId requestId, int statusCode, Map<String, String> headers, Object context) {
        // The status is stored before the try block so that onFinished sees it even if the header
        // handling fails.
        this.statusCode = statusCode;
        try {
            if (HttpURLConnection.HTTP_OK == statusCode) {
                result = new GetResponse().setExecuteStatusTyped(new ExecuteStatus().withStatusCode(ErrorCode.Success));
                // A false return aborts the download and stops further data from arriving.
                if (!callback.shouldContinue(result, this.context)) {
                    aborted = true;
                    future.cancelRequest();
                } else {
                    request = (ObjectUploadBuilder)callback.buildRequest(result, this.context);
                    if (request == null) {
                        aborted = true;
                        future.cancelRequest();
                    } else {
                        final ObjectWriter objectWriter = request.getWriter();
                        objectWriter.withContentType(ResponseUtils.findHeaderIgnoreCase(headers, "Content-type"));
                        contentLength = ResponseUtils.parseLongHeader(headers, "Content-Length");
                        // Both fields point at the object stream. bodyStream stays null for
                        // non-200 responses, and onFinished relies on that.
                        writer = bodyStream = objectWriter.openOutput();
                        // A null stream is routed through the catch block as a failure.
                        if (writer == null) {
                            throw new NullPointerException();
                        }
                    }
                }
            } else {
                // Non-200 bodies are kept in memory so parseResult can read them.
                writer = errorBuffer = new ByteArrayOutputStream();
            }
        } catch (Throwable e) {
            aborted = true;
            future.setFailure(e);
            future.cancelRequest();
            callback.onFailure(e, result, this.context);
        }
    }
}
