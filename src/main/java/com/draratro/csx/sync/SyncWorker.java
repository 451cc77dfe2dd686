package com.draratro.csx.sync;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SyncWorker {

    private final ReplicaSet replicaSet;

    /**
     * Volatile so that start() can return it after unlocking.
     */
    volatile SyncFuture future;

    private final Lock lock = new ReentrantLock();

    boolean destroyed;

    SyncWorker(ReplicaSet replicaSet) {
        this.replicaSet = replicaSet;
    }

    /**
     * Start sync of this worker.
     *
     * @param keepDone if false, all replicas of this worker are marked as not done first.
     * @param listener {@link SyncListener} notified of the sync.
     * @param context User context passed to the listener.
     * @return Future of the started sync.
     */
    public Future<SyncResult> start(boolean keepDone, SyncListener listener, Object context) {
        this.lock.lock();
        try {
            if (this.destroyed) {
                throw new IllegalStateException("This SyncWorker has been destroyed.");
            } else if (this.future != null && !this.future.isDone()) {
                throw new IllegalStateException("This SyncWorker is running now.");
            }
            if (!keepDone) {
                replicaSet.markAllNotDone();
            }
            this.future = new SyncFuture(listener, context, replicaSet);
            try {
                this.future.run();
            } catch (Throwable e) {
                this.future.fail(e);
            }
        } finally {
            this.lock.unlock();
        }
        return this.future;
    }

    void destroy() {
        SyncFuture target;
        this.lock.lock();
        try {
            // An idle or already destroyed worker is marked destroyed and returns at once.
            if (this.destroyed || this.future == null || this.future.isDone()) {
                this.destroyed = true;
                return;
            }
            this.destroyed = true;
            target = this.future;
        } finally {
            this.lock.unlock();
        }
        // Runs outside the worker lock. If cancellation fails, this blocks until the running sync
        // completes.
        if (target != null && !target.isDone() && !target.cancel(true)) {
            try {
                target.awaitResult();
            } catch (InterruptedException | ExecutionException e) {
                // The worker is being released; the outcome is not needed.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
