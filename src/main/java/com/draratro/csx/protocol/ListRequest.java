package com.draratro.csx.protocol;

/**
 * Shared base for list requests. max and pagingKey start null.
 */
public abstract class ListRequest  extends SyncRequest {
    protected Long max = null;
    protected String pagingKey = null;

    public ListRequest withMax(final Long max) {
        this.max = max;
        return this;
    }

    public Long getMax() {
        return max;
    }

    public String getPagingKey() {
        return pagingKey;
    }

}
