package com.draratro.csx.sync.api;

import com.draratro.csx.enclave.client.webclient.ErrorDetail;
import com.draratro.csx.enclave.client.webclient.IWebClientListener;
import com.draratro.csx.enclave.client.webclient.RequestId;
import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.CreateResponse;
import com.draratro.csx.protocol.DeleteResponse;
import com.draratro.csx.protocol.ExecuteStatus;
import com.draratro.csx.protocol.GetLastUsnResponse;
import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.protocol.SyncResponse;
import com.draratro.csx.protocol.UpdateResponse;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ancillary class offers service to process web client event.
 * The onDataReceived method dumps data to temporary storage.
 * The onFinished method parses the result and interacts with client.
 * The onHeaderReceived method retrieves the status and content length before downloading.
 * All service method catches exception and pass it to client.
 * @param <T> The type of result depends on the requester.
 */
public abstract class BufferedResponseListener<T extends SyncResponse> implements IWebClientListener {
    /**
     * Callback of client.
     */
    protected SyncListener<T> callback;
    /**
     * The client context object.
     */
    protected Object context;
    /**
     * The future associated with the request.
     */
    private ResponseFuture<T> future;
    /**
     * The result to be built.
     */
    protected T result;
    /**
     * Accumulation of the response body.
     */
    protected ByteArrayOutputStream body = new ByteArrayOutputStream();
    /**
     * Status code of the response.
     */
    protected int statusCode;
    /**
     * Content size.
     */
    protected Long contentLength;
    /**
     * Indicates that the output has been cancelled.
     */
    protected boolean aborted = false;

    /**
     * Create the listener.
     * @param callback The callback object to use.
     * @param context The context of the caller.
     * @param future The future to set value to.
     */
    public BufferedResponseListener(SyncListener<T> callback, Object context, ResponseFuture<T> future) {
        this.callback = callback;
        this.context = context;
        this.future = future;
        // The result starts as UnknownError so that early failures carry a non-success status.
        setError(ErrorCode.UnknownError);
    }

    /**
     * Set the known error to result object.
     * @param statusCode Execution status code.
     */
    protected void setError(ErrorCode statusCode) {
        setResult(new ExecuteStatus().withStatusCode(statusCode));
    }

    /**
     * Create undefined result and set execute status.
     * @param status The execute status to set.
     */
    protected void setResult(ExecuteStatus status) {
        // Each call replaces result with a new object, so fields set on the old object, such as a
        // USN, are lost.
        result = (T) createResult().setExecuteStatus(status);
    }

    /**
     * Create result object.
     * @return The newly created and default value success result object.
     */
    protected abstract T createResult();

    /**
     * Extract USN from response body and set to result object.
     */
    public void applyUsn()
        throws UnsupportedEncodingException {
        try {
            // The body is decoded as UTF-8. A non-JSON body or a missing "usn" key raises
            // JSONException, which turns the result into BadResponse.
            final JSONObject response = new JSONObject(body.toString("utf-8"));
            Long usn = response.getLong("usn");
            // Result types other than these four are left without a USN.
            if (result instanceof GetLastUsnResponse) {
                ((GetLastUsnResponse)result).withUsn(usn);
            } else if (result instanceof CreateResponse) {
                ((CreateResponse)result).setUsnTyped(usn);
            } else if (result instanceof UpdateResponse) {
                ((UpdateResponse)result).setUsnTyped(usn);
            } else if (result instanceof DeleteResponse) {
                ((DeleteResponse)result).setUsnTyped(usn);
            }
        } catch (JSONException e) {
            setError(ErrorCode.BadResponse);
        }
    }

    @Override
    public void onDataReceived(RequestId requestId, byte[] data, Object context) {
        try {
            body.write(data);
        } catch (Throwable e) {
            aborted = true;
            future.setFailure(e);
            // The callback is optional, so every call to it checks for null.
            if (callback != null) {
                callback.onFailure(e, result, this.context);
            }
        }
    }

    @Override
    public void onFinished(RequestId requestId, int resultCode, ErrorDetail error, Object context, boolean[] isCancelled) {
        try {
            // Returning here still runs the finally block, which completes the future.
            if (aborted) {
                return;
            }
            ExecuteStatus status = ResponseUtils.parseResult(resultCode, this.statusCode, body);
            // The buffered size is compared with the header. For example, 512 announced and 500
            // received gives BadResponse.
            if (ErrorCode.Success == status.getStatusCode() && !ResponseUtils.isNullOrEqual(contentLength, body.size())) {
                status = new ExecuteStatus().withStatusCode(ErrorCode.BadResponse);
            }
            // This must come before applyUsn, because setResult replaces the result object.
            setResult(status);
            if (ErrorCode.Success == status.getStatusCode()) {
                applyUsn();
            }
        } catch (Throwable e) {
            aborted = true;
            future.setFailure(e);
            if (callback != null) {
                callback.onFailure(e, result, this.context);
            }
        } finally {
            try {
                // This is ignored when setFailure already ran.
                future.setResult(result);
                if (callback != null && !aborted) {
                    callback.onSuccess(result, this.context);
                }
            } catch (Throwable e) {
                future.setFailure(e);
                if (callback != null) {
                    callback.onFailure(e, result, this.context);
                }
            } finally {
                // This always runs, so waiters are released even when a callback throws.
                future.complete();
            }
        }
    }

    @Override
    public void onHeaderReceived(RequestId requestId, int statusCode, Map<String, String> headers, Object context) {
        // The status is stored before parsing so that onFinished has it even if the Content-Length
        // parse fails.
        this.statusCode = statusCode;
        try {
            contentLength = ResponseUtils.parseLongHeader(headers, "Content-Length");
        } catch (Throwable e) {
            aborted = true;
            future.setFailure(e);
            if (callback != null) {
                callback.onFailure(e, result, this.context);
            }
        }
    }
}
