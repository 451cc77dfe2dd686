package com.draratro.csx.sync;

import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.ExecuteStatus;

/**
 * Sync execution result.
 */
public final class SyncResult {

    private ErrorCode status;

    /**
     * Holds the retry count or retry-after value from whichever constructor ran, until
     * setRevision() overwrites it.
     */
    private long revision;

    SyncResult(ErrorCode status, int retryCount) {
        this.status = status;
        // The int retry count is widened into the long revision field.
        this.revision = retryCount;
    }

    SyncResult(ExecuteStatus status) {
        this.status = status.getStatusCode();
        this.revision = status.getRetryAfter();
    }

    /**
     * Returns status of Sync execution. (e.g. Success, Cancel)
     *
     * @return {@link ErrorCode} that is the status of Sync execution.
     */
    public ErrorCode getStatus() {
        return this.status;
    }

    void setRevision(long revision) {
        this.revision = revision;
    }

    /**
     * Returns the revision value held by this result.
     *
     * @return revision value of Sync execution
     */
    public long getRevision() {
        return this.revision;
    }
}
