/*
 * Receives one HTTP response through IWebClientListener callbacks and, for status 200, feeds it
 * through a pipe to a reader thread that parses it as MIME through the ContentHandler callbacks,
 * with body() left to subclasses. onHeaderReceived must run first: it records the status, picks
 * the body sink (a pipe for 200, an in-memory error buffer otherwise) and writes the headers into
 * the pipe as a header block. onDataReceived appends each chunk to that sink and counts the bytes.
 * onFinished closes the pipe, waits for the reader thread, builds the final status, checks the
 * byte count against Content-Length and completes the future. The done flag, also set by subclass
 * body() on the reader thread, makes later steps skip their work.
 */
package com.draratro.csx.databag.client;

import com.draratro.csx.enclave.client.webclient.ErrorDetail;
import com.draratro.csx.enclave.client.webclient.IWebClientListener;
import com.draratro.csx.enclave.client.webclient.RequestId;
import com.draratro.csx.protocol.ExecuteStatus;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.protocol.SyncResponse;
import com.draratro.csx.sync.api.ResponseFuture;
import com.draratro.csx.sync.api.ResponseUtils;
import com.draratro.csx.sync.api.StreamPumpThread;
import com.draratro.csx.storage.client.object.ObjectQuery;
import com.draratro.csx.errorcode.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.james.mime4j.parser.ContentHandler;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;

abstract class AbstractResponseHandler<T extends SyncResponse> implements IWebClientListener, ContentHandler {
    /**
     * Parser phase name; subclasses set the starting value and advance it in body(), and field()
     * reads it.
     */
    protected String state = ""; //$NON-NLS-1$

    protected T result = null;

    protected SyncCallback<T> callback = null;

    protected Object context = null;

    protected String contentType = ""; //$NON-NLS-1$

    protected ObjectQuery bag = null;

    protected StreamPumpThread pipeReader = null;

    protected boolean done = false;

    /**
     * Value of the Content-Length response header, compared with bytesWritten in onFinished.
     */
    private Long contentLength;

    /**
     * Counts only chunk bytes from onDataReceived; the header lines that onHeaderReceived writes
     * into the pipe are not included.
     */
    private long bytesWritten = 0;

    protected PipedOutputStream pipeOut;
    
    private ByteArrayOutputStream errorBuffer;
    
    /**
     * Points at pipeOut or errorBuffer, chosen in onHeaderReceived, so onDataReceived depends on
     * headers arriving before any data.
     */
    private OutputStream bodyStream;
    
    protected ResponseFuture<T> future = null;
    
    protected int statusCode;
    
    AbstractResponseHandler(SyncCallback<T> callback, Object context, ResponseFuture<T> future) {
        this.callback = callback;
        this.context = context;
        this.future = future;

        // The result starts as UnknownError, so a response that never reaches a later status
        // assignment reports that code.
        result = (T) createResult().setExecuteStatus(new ExecuteStatus().withStatusCode(ErrorCode.UnknownError));
    }

    protected abstract T createResult();
    
    @Override
    public void preamble(InputStream stream) {
    }

    @Override
    public void startMultipart(BodyDescriptor descriptor) {
    }

    @Override
    public void field(Field field) {
        // Only parts parsed in the DATA state record their Content-Type, which subclasses pass to
        // saveStream for the content part.
        if (state.equals("DATA")) { //$NON-NLS-1$
            if (field.getName().equalsIgnoreCase("Content-Type")) //$NON-NLS-1$
                contentType = field.getBody();
        }
    }

    @Override
    public void epilogue(InputStream stream) {
    }

    @Override
    public void startMessage() {
    }

    @Override
    public void raw(InputStream stream) {
    }

    @Override
    public void endMessage() {
    }

    @Override
    public void startBodyPart() {
    }

    @Override
    public void endBodyPart() {
    }

    @Override
    public void startHeader() {
    }

    @Override
    public void endHeader() {
    }

    @Override
    public void endMultipart() {
    }

    @Override
    public void onDataReceived(RequestId id, byte[] chunk, Object userData) {
        // Once done is set, later chunks are dropped without being written.
        if (!done) {
            try {
                bodyStream.write(chunk);
                bytesWritten += chunk.length;
            } catch (Throwable e) {
                // A write failure cancels the request and reports the exception to both the future
                // and the callback.
                done = true;
                future.setFailure(e);
                future.cancelRequest();
                callback.onFailure(e, result, context);
            }
        }
    }

    @Override
    public void onFinished(RequestId id, int code, ErrorDetail detail, Object userData, boolean[] flags) {
        try {
            try {
                // pipeOut exists only when the status was 200.
                if (null != pipeOut) {
                    boolean closeFailed = false;

                    try {
                        // Closing the write end gives the reader thread end-of-stream, so its MIME
                        // parse can finish.
                        pipeOut.close();
                    } catch (Throwable e) {
                        closeFailed = true;
                        future.setFailure(e);
                        callback.onFailure(e, result, context);
                    } finally {
                        if (null != pipeReader) {
                            boolean joined = false;
        
                            // join is retried after every interruption, so the code below never
                            // reads result while the reader thread may still be changing it.
                            while (!joined)
                                try {
                                    pipeReader.join();
                                    joined = true;
                                } catch (InterruptedException e) {
                                    // keep waiting until the reader thread has ended
                                }
                        }

                        // A failed close sets done, which skips the status parse below.
                        done |= closeFailed;
                    }
                }
                
                if (!done) {
                    /*
                     * if there is an error, errorBuffer should hold
                     * the result, otherwise, bodyStream holds the stream.
                     */

                    ExecuteStatus status = ResponseUtils.parseResult(code, statusCode, errorBuffer);

                    // Success alone is not enough: with Content-Length 100 but 90 bytes written,
                    // the status becomes BadResponse.
                    if (ErrorCode.Success == status.getStatusCode()) {
                        if (!ResponseUtils.isNullOrEqual(contentLength, bytesWritten)) {
                            status = new ExecuteStatus().withStatusCode(ErrorCode.BadResponse);
                        }
                    }
                    
                    result.setExecuteStatus(status);

                    // Only error responses ask shouldContinue here. A false answer makes the result
                    // below a Cancel.
                    if (!done && null != errorBuffer)
                        done |= !callback.shouldContinue(result, context);
                }
            } catch (Throwable e) {
                done = true;
                future.setFailure(e);
                callback.onFailure(e, result, context);
            }
        } finally {
            try {
                // A result is set here only if none has been set on the future yet.
                if (!future.isResultSet()) {
                    /*
                     * If the request is cancelled and there is no
                     * finished result
                     */

                    if (done) {
                        // When the exchange stopped early, the partly filled result is replaced by
                        // a fresh one carrying Cancel.
                        result = (T) createResult().setExecuteStatus(new ExecuteStatus().withStatusCode(ErrorCode.Cancel));
                    }

                    future.setResult(result);
                    callback.onSuccess(result, context);
                }
            } catch (Throwable e) {
                future.setFailure(e);
                callback.onFailure(e, result, context);
            } finally {
                // complete() sits in the innermost finally, so it runs even when setResult or a
                // callback throws.
                future.complete();
            }
        }
    }

    @Override
    public void onHeaderReceived(RequestId id, int statusCode, Map<String, String> headers, Object userData) {
    	this.statusCode = statusCode;
    	
        try {
            // Only 200 gets the pipe and reader thread; any other status is buffered for
            // ResponseUtils.parseResult.
            if (200 == statusCode) {
                result.setExecuteStatus(new ExecuteStatus().withStatusCode(ErrorCode.Success));
                // The pipe is connected before the thread starts, so the thread reads pipeIn while
                // this listener writes.
                this.bodyStream = pipeOut = new PipedOutputStream();
                PipedInputStream pipeIn = new PipedInputStream(pipeOut);
                pipeReader = new PipeReaderThread(this, pipeIn, this);
                pipeReader.start();

                Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
                
                while (iter.hasNext()) {
                    Map.Entry<String, String> field = iter.next();
                    // Each header is rewritten as "Name: value\r\n" and followed by a blank line,
                    // so the parser sees a complete header block before the body chunks.
                    String line = field.getKey() + ": " + field.getValue() + "\r\n";

                    pipeOut.write(line.getBytes("UTF-8"));
                }
                
                pipeOut.write("\r\n".getBytes("UTF-8"));
            } else {
                // Error bodies are kept in memory and parsed only in onFinished.
                this.bodyStream = errorBuffer = new ByteArrayOutputStream();
            }
            
            contentLength = ResponseUtils.parseLongHeader(headers, "Content-Length"); //$NON-NLS-1$
        } catch (Throwable e) {
            // A failure here cancels the request; done keeps onDataReceived from touching the
            // sink.
            done = true;
            future.setFailure(e);
            future.cancelRequest();
            callback.onFailure(e, result, context);
        }
    }
}
