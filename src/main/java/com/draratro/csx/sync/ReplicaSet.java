package com.draratro.csx.sync;

import com.draratro.csx.repository.SyncContext;
import com.draratro.csx.repository.SyncOperation;
import com.draratro.csx.repository.SyncOperationFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Groups the SyncStates of one worker and finds them by their wrapper's delegate context.
 */
final class ReplicaSet {

    private Map<SyncContext, SyncState> repositoryMap = new HashMap<SyncContext, SyncState>();

    private SyncState[] workers;

    private AtomicLong counter = new AtomicLong();

    private SyncOperationFactory operationFactory;

    ReplicaSet(SyncState[] workers, SyncOperationFactory operationFactory) {
        this.workers = workers;
        for (SyncState w : workers) {
            // Keyed by the delegate, so findReplica() returns null for any context outside this
            // set.
            repositoryMap.put(w.getWrapper().getDelegate(), w);
        }
        this.operationFactory = operationFactory;
    }

    SyncState findReplica(SyncOperation operation) {
        return findReplica(operation.getContext());
    }

    SyncState findReplica(SyncContext context) {
        return repositoryMap.get(context);
    }

    SyncState[] getWorkers() {
        return this.workers;
    }

    SyncOperation createOperation() {
        SyncContext[] contexts = new SyncContext[workers.length];
        for (int i = 0; i < workers.length; i++) {
            contexts[i] = workers[i].getWrapper().getDelegate();
        }
        // The contexts array follows the order of workers.
        return operationFactory.createOperation(contexts);
    }

    void markAllNotDone() {
        for (SyncState w : this.workers) {
            w.setDone(false);
        }
    }

    long getCounter() {
        return this.counter.get();
    }

    void resetCounter() {
        this.counter.set(0);
    }

    /**
     * Returns the new value, so the first call after resetCounter() returns 1.
     */
    long incrementCounter() {
        return this.counter.addAndGet(1);
    }
}
