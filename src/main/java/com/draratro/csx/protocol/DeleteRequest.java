/*
 * Delete request holding the object id, a last USN and a USN, each null until its chained with
 * method sets it.
 */
package com.draratro.csx.protocol;

public class DeleteRequest extends SyncRequest {
    protected String id = null;
    protected Long lastUsn = null;
    protected Long usn = null;

    public DeleteRequest withLastUsn(final Long lastUsn) {
        this.lastUsn = lastUsn;
        return this;
    }

    public DeleteRequest withId(final String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    /**
     * Each with method returns this, so calls chain, for example new
     * DeleteRequest().withId(id).withUsn(usn).
     */
    public DeleteRequest withUsn(final Long usn) {
        this.usn = usn;
        return this;
    }

    public Long getLastUsn() {
        return lastUsn;
    }

    public Long getUsn() {
        return usn;
    }

    @Override
    public String toString() {
        return "DeleteRequest [id=" + id + ", lastUsn=" + lastUsn + ", usn=" + usn + "]";
    }

}
