package com.draratro.csx.enclave.client.webclient;

import java.io.InputStream;
import java.util.Map;

/**
 * Java wrapper over the native web client at peer. Every call is handed to IWebClientModuleJNI;
 * owned tells whether the native client belongs to this wrapper.
 */
public class WebClient implements IWebClient {
    private long peer;
    protected boolean owned;

    public WebClient(long peer, boolean owned) {
        this.owned = owned;
        this.peer = peer;
    }

    @Override
    public int send(String method, String url, Map<String, String> headers, InputStream body, IWebClientListener listener, Object userData, RequestId requestId) {
        return IWebClientModuleJNI.sendIS(peer, method, url, headers, body, listener, userData, requestId);
    }

    @Override
    public void cancel(RequestId requestId) {
        IWebClientModuleJNI.cancel(peer, requestId);
    }

    @Override
    public boolean isCancelled(RequestId requestId) {
        return IWebClientModuleJNI.isCancelled(peer, requestId);
    }

    @Override
    public boolean waitForFinished(RequestId requestId, int msec) {
        return IWebClientModuleJNI.waitForFinished(peer, requestId, msec);
    }

    @Override
    public void release(RequestId requestId) {
        IWebClientModuleJNI.release(peer, requestId);
    }
}
