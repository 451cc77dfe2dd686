package com.draratro.csx.protocol;

/**
 * Response whose paging key stays null until withPagingKey is called.
 */
public class SessionResponse extends SyncResponse {
    protected String pagingKey = null;

    public SessionResponse withPagingKey(final String pagingKey) {
        this.pagingKey = pagingKey;
        return this;
    }
}
