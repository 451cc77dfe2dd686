/*
 * Property list request that extends SyncRequest directly, not ListRequest. It keeps its own
 * Integer max, key and paging key, all starting null.
 */
package com.draratro.csx.protocol;

public class PropertyListRequest extends SyncRequest {
    private Integer max = null;
    private String key = null;

    private String pagingKey = null;

    public PropertyListRequest withMax(final Integer max) {
        this.max = max;
        return this;
    }

    public PropertyListRequest withKey(final String key) {
        this.key = key;
        return this;
    }

    public Integer getMax() {
        return max;
    }

    public String getKey() {
        return key;
    }

    public String getPagingKey() {
        return pagingKey;
    }

}
