package com.draratro.csx.sync;

import com.draratro.csx.protocol.FilterCondition;
import com.draratro.csx.protocol.SyncService2;
import com.draratro.csx.repository.SyncContext;
import com.draratro.csx.repository.SyncOperationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Replica Management Class.
 */
public class ReplicaManager {

    /**
     * Created eagerly and never replaced; shutdown() resets this instance rather than discarding
     * it.
     */
    private static ReplicaManager INSTANCE = new ReplicaManager();

    private final Lock lock = new ReentrantLock();

    private Map<SyncContext, SyncState> bindings = new HashMap<SyncContext, SyncState>();

    private List<SyncWorker> syncWorkers = new ArrayList<SyncWorker>();

    private SyncOperationFactory operationFactory;

    private ReplicaManager() { }

    /**
     * Return instance.
     *
     * @return {@link ReplicaManager} instance.
     */
    public static ReplicaManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shutdown Sync worker.
     *
     * Releases all SyncWorkers, removes all bindings and clears the operation factory.
     */
    public static void shutdown() {
        INSTANCE.reset();
    }

    /**
     * Releases every worker, then forgets all bindings and the operation factory, all under one
     * lock.
     */
    private void reset() {
        lock.lock();
        try {
            // Takes index 0 each time because release() removes that worker from the list, so a
            // for-each loop would throw ConcurrentModificationException. The lock is reentrant, so
            // release() can take it again here.
            while (!syncWorkers.isEmpty()) {
                release(syncWorkers.get(0));
            }
            syncWorkers.clear();
            bindings.clear();
            operationFactory = null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Create new worker.
     *
     * Note: Provided repositories will be included in the {@link SyncWorker}.
     * Each of them must be registered to ReplicaManager by bind() and must not be
     * assigned to another SyncWorker.
     *
     * @param repositories Target SyncRepositories.
     * @return SyncWorker for the given repositories.
     */
    public SyncWorker createWorker(SyncContext[] repositories) {
        // The pairwise equals check rejects a repository listed twice before any state is touched.
        // For example, {a, b, a} fails on repositories[0] and repositories[2].
        for (int i = 0; i < repositories.length; i++) {
            for (int j = i + 1; j < repositories.length; j++) {
                if (repositories[i].equals(repositories[j])) {
                    throw new IllegalArgumentException("Duplicated ReplicaRepository: repositories["
                            + i + "] equals repositories[" + j + "]");
                }
            }
        }
        lock.lock();
        try {
            // Every repository is validated before any is assigned, so a failure leaves no partial
            // assignment.
            SyncState[] replicas = new SyncState[repositories.length];
            for (int i = 0; i < repositories.length; i++) {
                SyncState replica = bindings.get(repositories[i]);
                if (replica == null) {
                    throw new IllegalStateException(
                            "Specified replica repository is not binded.");
                } else if (replica.getWorker() != null) {
                    throw new IllegalStateException(
                            "Specified replica repository is assigned to " + replica.getWorker());
                }
                replicas[i] = replica;
            }
            // The current operationFactory is captured here, so a later setOperationFactory() does
            // not reach workers that already exist.
            SyncWorker result = new SyncWorker(new ReplicaSet(replicas, operationFactory));
            for (SyncState w : replicas) {
                w.setWorker(result);
            }
            this.syncWorkers.add(result);
            return result;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Bind channel to the given repositories.
     *
     * @param channel Target service.
     * @param repositories SyncRepositories.
     * @param condition Filter condition.
     */
    public void bind(SyncService2 channel, SyncContext repositories, FilterCondition condition) {
        lock.lock();
        try {
            // Keys use SyncContext equality, so one repository can hold only one binding.
            if (this.bindings.containsKey(repositories)) {
                throw new IllegalStateException("Specified replica repository is alrady binded.");
            }
            this.bindings.put(repositories, new SyncState(channel, repositories, condition));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Set the operation factory.
     *
     * @param factory factory of the sync operations.
     */
    public void setOperationFactory(SyncOperationFactory factory) {
        lock.lock();
        try {
            this.operationFactory = factory;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Release {@link SyncWorker}.
     *
     * @param worker released SyncWorker.
     */
    public void release(SyncWorker worker) {
        lock.lock();
        try {
            // destroy() may block until a running sync finishes, and the manager lock stays held
            // while it waits.
            worker.destroy();
            syncWorkers.remove(worker);
            for (SyncState w : bindings.values()) {
                // Matches by identity and clears the assignment, so these repositories can be
                // unbound or given to a new worker.
                if (worker == w.getWorker()) {
                    w.setWorker(null);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unbinds repositories.
     *
     * Note: Repositories that is assigned to a SyncWorker can NOT to be unbound.
     *
     * @param repository repositories.
     * @return true if provided repositories has been unbound.
     */
    public boolean unbind(SyncContext repository) {
        lock.lock();
        try {
            // An unknown repository returns false; an assigned one throws instead.
            SyncState replica = bindings.get(repository);
            if (replica == null) {
                return false;
            } else if (replica.getWorker() != null) {
                throw new IllegalStateException(
                        "Specified repositories is assigned to " + replica.getWorker());
            }
            bindings.remove(repository);
        } finally {
            lock.unlock();
        }
        return true;
    }
}
