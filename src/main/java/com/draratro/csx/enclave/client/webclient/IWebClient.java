package com.draratro.csx.enclave.client.webclient;

import java.io.InputStream;
import java.util.Map;

/**
 * HTTP client of the enclave. send reports the response through the listener and the request is
 * then followed by its RequestId.
 */
public interface IWebClient {
    int send(String method, String url, Map<String, String> headers, InputStream body, IWebClientListener listener, Object userData, RequestId requestId);

    void cancel(RequestId requestId);

    boolean isCancelled(RequestId requestId);

    boolean waitForFinished(RequestId requestId, int msec);

    void release(RequestId requestId);
}
