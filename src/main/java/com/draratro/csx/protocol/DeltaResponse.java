/*
 * Delta result holding a USN and a paging key beside the inherited execute status; the with
 * methods return this for chaining.
 */
package com.draratro.csx.protocol;

public class DeltaResponse extends SyncResponse {
    protected Long usn = null;
    protected String pagingKey = null;

    public DeltaResponse setExecuteStatusTyped(final ExecuteStatus executeStatus) {
        // super.setExecuteStatus reaches SyncResponse directly, so the override below, which calls
        // this method, does not recurse. The cast holds because that setter returns this.
        return (DeltaResponse) super.setExecuteStatus(executeStatus);
    }

    public DeltaResponse withUsn(final Long usn) {
        this.usn = usn;
        return this;
    }

    public DeltaResponse withPagingKey(final String pagingKey) {
        this.pagingKey = pagingKey;
        return this;
    }

    // getters
    public Long getUsn() {
        return usn;
    }

    public String getPagingKey() {
        return pagingKey;
    }

    @Override
    public SyncResponse setExecuteStatus(final ExecuteStatus executeStatus) {
        return setExecuteStatusTyped(executeStatus);
    }

    @Override
    public String toString() {
        return "DeltaResponse [usn=" + usn + ", pagingKey=" + pagingKey + ", executeStatus=" + executeStatus
                + "]";
    }


}
