/*
 * Native WebClient entry points, each keyed by a peer handle and, for per-request calls, by a
 * RequestId. Class initialization runs the native system setup once and fails if that setup
 * reports false. sendMB takes the body as a byte array and sendIS as an InputStream; both report
 * to an IWebClientListener along with the caller's userData.
 */
package com.draratro.csx.enclave.client.webclient;

import com.draratro.csx.enclave.proguard.Keep;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

@Keep
class IWebClientModuleJNI {

    private final static String tag = IWebClientModuleJNI.class.getSimpleName();

    static {
        // Run a no-op listener callback before initializing the native WebClient system.
        HashMap<String, String> headers = new HashMap<String, String>();
        // Creating these objects and calling onFinished loads RequestId, ErrorDetail and the
        // listener classes before native setup runs; the no-op listener ignores the call.
        RequestId id = new RequestId();
        ErrorDetail errorDetail = new ErrorDetail();
        IWebClientListener noOpListener = new NoOpWebClientListener();
        noOpListener.onFinished(id, 0, errorDetail, headers, null);

        // An exception thrown here surfaces as ExceptionInInitializerError on first use, and the
        // class then stays unusable.
        if (!initializeWebClientSystem()) {
            String msg = "Failed to initialize WebClient system.";
            throw new RuntimeException(msg);
        }
    }

    private static final native boolean initializeWebClientSystem();

    static final native int sendMB(long peer, String method, String url, Map<String, String> headers, byte[] body, IWebClientListener listener, Object userData, RequestId requestId);

    static final native int sendIS(long peer, String method, String url, Map<String, String> headers, InputStream body, IWebClientListener listener, Object userData, RequestId requestId);

    static final native void cancel(long peer, RequestId id);

    static final native boolean isFinished(long peer, RequestId id);

    static final native void release(long peer, RequestId id);

    static final native boolean isCancelled(long peer, RequestId id);

    static final native boolean waitForFinished(long peer, RequestId id);

    static final native boolean waitForFinished(long peer, RequestId id, int msec);

    static final native void disposeWebClient(long peer);
}
