package com.draratro.csx.sync;

import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.ExecuteStatus;

/**
 * Sync execution result.
 */
public final class SyncResult {

    private ErrorCode status;

    /**
     * Holds the retry-after value from whichever constructor ran, until setRetryAfter()
     * overwrites it.
     */
    private long retryAfter;

    SyncResult(ErrorCode status, int retryAfter) {
        this.status = status;
        // The int retry-after value is widened into the long retryAfter field.
        this.retryAfter = retryAfter;
    }

    SyncResult(ExecuteStatus status) {
        this.status = status.getStatusCode();
        this.retryAfter = status.getRetryAfter();
    }

    /**
     * Returns status of Sync execution. (e.g. Success, Cancel)
     *
     * @return {@link ErrorCode} that is the status of Sync execution.
     */
    public ErrorCode getStatus() {
        return this.status;
    }

    void setRetryAfter(long retryAfter) {
        this.retryAfter = retryAfter;
    }

    /**
     * Returns the retry-after value held by this result.
     *
     * @return retry-after value of Sync execution
     */
    public long getRetryAfter() {
        return this.retryAfter;
    }
}
