package com.draratro.csx.protocol;

/**
 * List result holding a paging key, set through withPagingKey, beside the inherited status.
 * setExecuteStatusTyped calls SyncResponse's setter through super, so the override below reaches
 * it without recursion and the cast holds.
 */
public class ListResponse extends SyncResponse {
    protected String pagingKey = null;

    public ListResponse setExecuteStatusTyped(final ExecuteStatus executeStatus) {
        return (ListResponse) super.setExecuteStatus(executeStatus);
    }

    public ListResponse withPagingKey(final String pagingKey) {
        this.pagingKey = pagingKey;
        return this;
    }

    @Override
    public SyncResponse setExecuteStatus(final ExecuteStatus executeStatus) {
        return setExecuteStatusTyped(executeStatus);
    }

    @Override
    public String toString() {
        return "ListResponse [executeStatus=" + executeStatus
                + ", pagingKey=" + pagingKey + "]";
    }


}
