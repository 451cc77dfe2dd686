/*
 * Read-only view of a request: its SyncError status, request type and HTTP method.
 */
package jp.co.draratro.smarttrainer.platform.analytics;

import jp.co.draratro.smarttrainer.platform.sync.SyncError;

public interface ApiRequest {
    public SyncError getStatus();
    public RequestType getRequestType();
    public HttpMethod getMethod();
}
