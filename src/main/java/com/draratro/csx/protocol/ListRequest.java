package com.draratro.csx.protocol;

/**
 * Shared base for list requests. usn and pagingKey start null.
 */
public abstract class ListRequest  extends SyncRequest {
    protected Long usn = null;
    protected String pagingKey = null;

    public ListRequest withUsn(final Long usn) {
        this.usn = usn;
        return this;
    }

    public Long getUsn() {
        return usn;
    }

    public String getPagingKey() {
        return pagingKey;
    }

}
