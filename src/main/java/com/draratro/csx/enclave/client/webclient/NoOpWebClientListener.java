/*
 * Listener whose three callbacks ignore all their arguments. IWebClientModuleJNI calls its
 * onFinished during class initialization, where the call has no effect.
 */
package com.draratro.csx.enclave.client.webclient;

import java.util.Map;

final class NoOpWebClientListener implements IWebClientListener {
    @Override
    public void onHeaderReceived(RequestId id, int status, Map<String, String> headers, Object userData) {
    }

    @Override
    public void onDataReceived(RequestId id, byte[] data, Object userData) {
    }

    @Override
    public void onFinished(RequestId id, int error, ErrorDetail errorDetail, Object userData, boolean[] isRelocatable) {
    }
}
