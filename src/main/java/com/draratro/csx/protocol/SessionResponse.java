package com.draratro.csx.protocol;

/**
 * Response whose key stays null until withKey is called.
 */
public class SessionResponse extends SyncResponse {
    protected String key = null;

    public SessionResponse withKey(final String key) {
        this.key = key;
        return this;
    }
}
