/*
 * Request for creating an object, built by chaining the with methods. Each with method stores its
 * argument and returns the same instance. Both fields stay null until set, and toString then
 * prints them as "null".
 */
package com.draratro.csx.protocol;

import com.draratro.csx.storage.client.object.ObjectStatusView;

public class CreateRequest extends SyncRequest {
    private Long lastUsn = null;
    private ObjectStatusView synchronizableSource = null;

    public CreateRequest withSynchronizableSource(final ObjectStatusView synchronizableSource) {
        this.synchronizableSource = synchronizableSource;
        return this;
    }

    public CreateRequest withLastUsn(final Long lastUsn) {
        this.lastUsn = lastUsn;
        return this;
    }

    public Long getLastUsn() {
        return lastUsn;
    }

    public ObjectStatusView getSynchronizableSource() {
        return synchronizableSource;
    }

    @Override
    public String toString() {
        return "CreateRequest [lastUsn=" + lastUsn + ", synchronizableSource=" + synchronizableSource + "]";
    }
}
