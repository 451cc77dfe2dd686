/*
 * Builds and sends sync API requests through the web client held by DeleteRequestManager, pairing
 * each request with a ResponseFuture and a response handler. deleteItem and fetchUsn create the
 * future and handler, get a RequestId from future.submit, then send. The web client reports to the
 * handler, which completes the future. The protected sendRequest overloads only fill in defaults
 * and all lead to the private one. That one builds the URL from the configured base URL, basePath
 * and path segments and adds the client headers.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.config.ConfigHolder;
import com.draratro.csx.http.mime.UrlBuilder;
import com.draratro.csx.protocol.DeleteRequest;
import com.draratro.csx.protocol.DeleteRequestManager;
import com.draratro.csx.protocol.DeleteResponse;
import com.draratro.csx.protocol.GetLastUsnRequest;
import com.draratro.csx.protocol.GetLastUsnResponse;
import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.enclave.client.webclient.IWebClient;
import com.draratro.csx.enclave.client.webclient.IWebClientListener;
import com.draratro.csx.enclave.client.webclient.RequestId;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class SyncApiClient {

    /**
     * Slash-separated path prefix. Each part becomes its own URL path segment, placed before the
     * per-call segments.
     */
    String basePath;

    public SyncApiClient(String basePath) {
        this.basePath = basePath;
    }

    private int sendRequest(String method, Object[] e_segments, Map<String, Object> params, Map<String, String> headers,
            InputStream body, IWebClientListener listener, Object context, RequestId reqId) {
        IWebClient client = DeleteRequestManager.getInstance().getWebClient();
        String url = buildUrl(basePath, e_segments, params);
        Map<String, String> req_headers;
        // A map supplied by the caller is used directly, so the two headers below are added to the
        // caller's own map.
        if (headers == null) {
            req_headers = new HashMap<String, String>();
        } else {
            req_headers = headers;
        }
        req_headers.put("X-Client-Version", "1.0.6");
        // A new sequence id is taken on every send, even for the same request object.
        req_headers.put("X-Sequence-Id", RequestIdGenerator.nextRequestId());
        return client.send(method, url, req_headers, body, listener, context, reqId);
    }

    private String buildUrl(String basePath, Object[] segments, Map<String, ?> query) {
        // baseUrl is read from ConfigHolder on every call and cast to String.
        UrlBuilder url = new UrlBuilder((String) ConfigHolder.get("baseUrl"));
        for (String element : basePath.split("/")) {
            url.addPathSegment(element);
        }
        // Null segments are skipped. Example: basePath "v1/items", segments {"42", null} and query
        // {usn=5, last_usn=null} give path segments v1, items and 42, and the single query
        // parameter usn=5.
        for (Object element : segments) {
            if (element != null) {
                url.addPathSegment(String.valueOf(element));
            }
        }
        if (query != null) {
            for (Map.Entry<String, ?> pair : query.entrySet()) {
                if (pair.getKey() != null && pair.getValue() != null) {
                    url.addQueryParam(pair.getKey(), String.valueOf(pair.getValue()));
                }
            }
        }
        return url.build();
    }

    /**
     * These overloads differ only in which arguments they accept. Omitted arguments become empty
     * parameter and header maps and a null body.
     */
    protected int sendRequest(String method, Object segment, IWebClientListener listener, Object context, RequestId reqId) {
        return sendRequest(method, new Object[] { segment }, new HashMap<String, Object>(), new HashMap<String, String>(), null, listener,
                context, reqId);
    }

    protected int sendRequest(String method, Object segment, Map<String, Object> params, IWebClientListener listener, Object context,
            RequestId reqId) {
        return sendRequest(method, new Object[] { segment }, params, new HashMap<String, String>(), null, listener, context, reqId);
    }

    protected int sendRequest(String method, Object segment, Map<String, Object> params, Map<String, String> headers, InputStream body,
            IWebClientListener listener, Object context, RequestId reqId) {
        return sendRequest(method, new Object[] { segment }, params, headers, body, listener, context, reqId);
    }

    protected int sendRequest(String method, Map<String, Object> params, IWebClientListener listener, Object context, RequestId reqId) {
        return sendRequest(method, new Object[] {}, params, new HashMap<String, String>(), null, listener, context, reqId);
    }

    protected int sendRequest(String method, Map<String, Object> params, Map<String, String> headers, InputStream body,
            IWebClientListener listener, Object context, RequestId reqId) {
        return sendRequest(method, new Object[] {}, params, headers, body, listener, context, reqId);
    }

    protected int sendRequest(String method, Object[] segments, Map<String, Object> params, IWebClientListener listener, Object context,
            RequestId reqId) {
        return sendRequest(method, segments, params, new HashMap<String, String>(), null, listener, context, reqId);
    }

    /**
     * Returns the ResponseFuture at once. Its result is set later by the handler when the web
     * client reports the response.
     */
    public Future<DeleteResponse> deleteItem(DeleteRequest req, SyncListener<DeleteResponse> callback, Object context) {
        ResponseFuture<DeleteResponse> future = new ResponseFuture<DeleteResponse>();
        DeleteHandler listener = new DeleteHandler(this, callback, context, future);
        Map<String, Object> params = new HashMap<String, Object>();
        // If getLastUsn returns null, buildUrl drops the entry, so last_usn is left out of the
        // query.
        params.put("usn", req.getUsn());
        params.put("last_usn", req.getLastUsn());
        // The future is given the web client and supplies the RequestId before the request is
        // sent.
        RequestId reqId = future.submit(DeleteRequestManager.getInstance().getWebClient());
        // The item id is turned into a string and becomes the only path segment after basePath.
        sendRequest("delete", req.getId().toString(), params, listener, null, reqId);
        return future;
    }

    public Future<GetLastUsnResponse> fetchUsn(GetLastUsnRequest req, SyncListener<GetLastUsnResponse> callback, Object context) {
        ResponseFuture<GetLastUsnResponse> future = new ResponseFuture<GetLastUsnResponse>();
        UsnFetchHandler listener = new UsnFetchHandler(this, callback, context, future);
        RequestId reqId = future.submit(DeleteRequestManager.getInstance().getWebClient());
        // Null params and headers are accepted: the private sendRequest creates a header map, and
        // buildUrl skips a null query.
        sendRequest("get", "usn", null, null, null, listener, null, reqId);
        return future;
    }

}
