/*
 * Caches the version of one SyncContext and forwards every other call unchanged. getLastVersion
 * loads the version from the delegate on first use, and updateVersion and syncVersion reach the
 * delegate only for a usn above the cached one, then store whatever it returns.
 */
package com.draratro.csx.sync;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.repository.SyncContext;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

class SyncContextWrapper implements SyncContext {

    /** marks the version as not loaded yet */
    private static long UNSET_VERSION = -1;

    /** delegate context */
    private SyncContext delegate;

    /** stores the cached(current) version */
    private long version = UNSET_VERSION;

    SyncContextWrapper(SyncContext context) {
        this.delegate = context;
    }

    @Override
    public long updateVersion(long usn) {
        // For example, with version 7, updateVersion(5) returns 7 without calling the delegate,
        // while updateVersion(9) stores and returns the delegate's answer; before any load the
        // version is -1, so any usn of zero or more reaches the delegate.
        if (usn > version) {
            version = delegate.updateVersion(usn);
        }
        return version;
    }

    @Override
    public ObjectOptions getOptions() {
        return delegate.getOptions();
    }

    @Override
    public boolean check(ObjectOptions options) {
        return delegate.check(options);
    }

    @Override
    public long getLastVersion() {
        // If the delegate itself returns -1, the value still reads as unset and the next call asks
        // the delegate again.
        if (UNSET_VERSION == version) {
            version = delegate.getLastVersion();
        }
        return version;
    }

    @Override
    public long syncVersion(long usn) {
        if (usn > version) {
            version = delegate.syncVersion(usn);
        }
        return version;
    }

    @Override
    public boolean execute(ObjectOptions options)
            throws IOException, InterruptedException,
            ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException {
        return delegate.execute(options);
    }

    /**
     * Gives the unwrapped context that this wrapper forwards to.
     */
    SyncContext getDelegate() {
        return this.delegate;
    }
}
