/*
 * Mutable ApiRequest. The method is fixed at construction, while the status and request type start
 * as null and are set afterwards through setters.
 */
package jp.co.draratro.smarttrainer.platform.sync.analytics.impl;

import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.analytics.ApiRequest;
import jp.co.draratro.smarttrainer.platform.analytics.HttpMethod;
import jp.co.draratro.smarttrainer.platform.analytics.RequestType;

public class SimpleApiRequest implements ApiRequest {

    private SyncError status;
    private RequestType requestType;
    private Integer responseCode = null;
    private HttpMethod method;

    /**
     * The method is stored as given, including null.
     */
    public SimpleApiRequest(HttpMethod method) {
        super();
        this.method = method;
    }

    /*
     * @see jp.co.draratro.smarttrainer.platform.analytics.ApiRequest#getStatus()
     */
    @Override
    public SyncError getStatus() {
        // Returns null until setStatus is called.
        return status;
    }
    
    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }
    
    public void setStatus(SyncError status) {
        this.status = status;
    }

    /*
     * @see jp.co.draratro.smarttrainer.platform.analytics.ApiRequest#getRequestType()
     */
    @Override
    public RequestType getRequestType() {
        // Returns null until setRequestType is called.
        return requestType;
    }
    
    @Override
    public HttpMethod getMethod() {
        return method;
    }

}
