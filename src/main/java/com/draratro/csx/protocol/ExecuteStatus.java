package com.draratro.csx.protocol;

import com.draratro.csx.errorcode.ErrorCode;

/**
 * Outcome of one sync call: an ErrorCode and a retryAfter value. statusCode stays null and
 * retryAfter stays 0 until set. Every new SyncResponse starts with such an unset instance.
 */
public final class ExecuteStatus {
    protected ErrorCode statusCode = null;
    protected long retryAfter = 0;

    public ErrorCode getStatusCode() {
        return statusCode;
    }

    public ExecuteStatus withRetryAfter(final long retryAfter) {
        this.retryAfter = retryAfter;
        return this;
    }

    public ExecuteStatus withStatusCode(final ErrorCode statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public long getRetryAfter() {
        return retryAfter;
    }

    @Override
    public String toString() {
        return "ExecuteStatus [statusCode=" + statusCode + ", retryAfter=" + retryAfter + "]";
    }
}
