/*
 * Update request carrying the object's status view, a last USN and a content selector, each null
 * until its chained wither sets it.
 */
package com.draratro.csx.protocol;

import com.draratro.csx.storage.client.object.ObjectStatusView;

public class UpdateRequest extends SyncRequest {
    protected ObjectStatusView synchronizable = null;
    protected Long lastUsn = null;
    /**
     * Typed as the ContentSelector marker, so either ContentKind or ContentLevel fits here.
     */
    protected ContentSelector contentType = null;

    public UpdateRequest withContentType(final ContentSelector contentType) {
        this.contentType = contentType;
        return this;
    }

    public UpdateRequest withSynchronizable(final ObjectStatusView synchronizable) {
        this.synchronizable = synchronizable;
        return this;
    }

    public UpdateRequest withLastUsn(final Long lastUsn) {
        this.lastUsn = lastUsn;
        return this;
    }

    public ObjectStatusView getSynchronizable() {
        return synchronizable;
    }

    public Long getLastUsn() {
        return lastUsn;
    }

    public ContentSelector getContentType() {
        return contentType;
    }

    @Override
    public String toString() {
        // toString leaves out contentType, so two requests that differ only in their selector
        // print the same.
        return "UpdateRequest [synchronizable=" + synchronizable + ", lastUsn=" + lastUsn + "]";
    }
}
