/*
 * Result of fetchUsn: a USN that stays null until withUsn, which returns this, plus the inherited
 * execute status.
 */
package com.draratro.csx.protocol;

/**
 * @note getXXX method doesn't return this.
 *
 */
public class GetLastUsnResponse extends SyncResponse {
    protected Long usn = null;

    public GetLastUsnResponse withUsn(final Long usn) {
        this.usn = usn;
        return this;
    }

    public Long getUsn() {
        return usn;
    }

    @Override
    public String toString() {
        return "GetLastUsnResponse [usn=" + usn + ", executeStatus="
                + executeStatus + "]";
    }
}
