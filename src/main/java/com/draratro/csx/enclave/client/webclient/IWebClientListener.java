package com.draratro.csx.enclave.client.webclient;

import java.util.Map;

/**
 * Receives the header, the body in pieces and the end of one request of IWebClient.
 */
public interface IWebClientListener {
    void onHeaderReceived(RequestId id, int status, Map<String, String> headers, Object userData);

    void onDataReceived(RequestId id, byte[] data, Object userData);

    void onFinished(RequestId id, int error, ErrorDetail errorDetail, Object userData, boolean[] isRelocatable);
}
