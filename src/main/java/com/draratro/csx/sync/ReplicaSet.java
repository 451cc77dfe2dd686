/*
 * Groups the sync states one worker drives and indexes them by the context each wraps, so replies
 * can find their state. It builds sync operations over all those contexts with the factory
 * captured at creation. It also holds an atomic counter that ResponseHandler resets on each
 * handled reply.
 */
package com.draratro.csx.sync;

import com.draratro.csx.repository.SyncContext;
import com.draratro.csx.repository.SyncOperation;
import com.draratro.csx.repository.SyncOperationFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class ReplicaSet {

    private Map<SyncContext, SyncState> repositoryMap = new HashMap<SyncContext, SyncState>();

    private SyncState[] replicas;

    private AtomicLong counter = new AtomicLong();

    private SyncOperationFactory operationFactory;

    ReplicaSet(SyncState[] replicas, SyncOperationFactory operationFactory) {
        this.replicas = replicas;
        for (SyncState w : replicas) {
            // Keys are the wrapped delegates, so if two states have equal contexts only the last
            // one stays in the map.
            repositoryMap.put(w.getWrapper().getDelegate(), w);
        }
        this.operationFactory = operationFactory;
    }

    SyncState findReplica(SyncOperation operation) {
        // Returns null when the operation's context belongs to no state in this set.
        return findReplica(operation.getContext());
    }

    SyncState findReplica(SyncContext context) {
        return repositoryMap.get(context);
    }

    SyncState[] getReplicas() {
        return this.replicas;
    }

    SyncOperation createOperation() {
        // One context per replica, taken from each state's wrapper.
        SyncContext[] contexts = new SyncContext[replicas.length];
        for (int i = 0; i < replicas.length; i++) {
            contexts[i] = replicas[i].getWrapper().getDelegate();
        }
        // The contexts array follows the order of replicas.
        return operationFactory.createOperation(contexts);
    }

    /**
     * Clearing the done flags makes every replica take part in the next run.
     */
    void markAllNotDone() {
        for (SyncState w : this.replicas) {
            w.setDone(false);
        }
    }

    long getCounter() {
        return this.counter.get();
    }

    void resetCounter() {
        this.counter.set(0);
    }

    long incrementCounter() {
        // addAndGet returns the new value, so the first call after resetCounter returns 1.
        return this.counter.addAndGet(1);
    }
}
