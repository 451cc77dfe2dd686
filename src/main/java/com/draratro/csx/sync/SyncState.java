/*
 * Per-target record pairing a session, its SyncContext and a filter, with a done flag and an
 * assigned worker. The context is wrapped once, so every request for the target shares one cached
 * version. SyncTask sets done when a delta page has no paging key, and SyncDriver then skips the
 * target.
 */
package com.draratro.csx.sync;

import com.draratro.csx.protocol.FilterCondition;
import com.draratro.csx.protocol.SyncService2;
import com.draratro.csx.repository.SyncContext;

class SyncState {

    private final SyncContextWrapper wrapper;

    /** the filter for the target */
    private final FilterCondition target;

    /** indicates the progress of filter */
    private boolean done;

    /** the worker this target is assigned to */
    private SyncWorker worker;

    /** session used for the requests */
    private final SyncService2 session;

    private final SyncContext context;

    SyncState(SyncService2 session, SyncContext context, FilterCondition filter) {
        this.session = session;
        this.context = context;
        this.target = filter;
        this.wrapper = new SyncContextWrapper(context);
    }

    SyncService2 getSession() {
        return session;
    }

    void setWorker(SyncWorker worker) {
        this.worker = worker;
    }

    void setDone(boolean done) {
        this.done = done;
    }

    FilterCondition getTarget() {
        return this.target;
    }

    boolean isDone() {
        return this.done;
    }

    SyncWorker getWorker() {
        return worker;
    }

    SyncContextWrapper getWrapper() {
        return this.wrapper;
    }
}
