package com.draratro.csx.sync.api;

import com.draratro.csx.enclave.client.webclient.IWebClient;
import com.draratro.csx.enclave.client.webclient.RequestId;
import com.draratro.csx.protocol.DeleteRequestManager;
import com.draratro.csx.protocol.SyncResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Used to notify interested parties of the result of a background task.
 * It is created for every request and associated with the request ID.
 * @param <T> Type of result.
 */
public class ResponseFuture<T extends SyncResponse> implements Future {
    /**
     * Indicates whether the task has been completed.
     */
    private boolean done = false;
    /**
     * Indicates whether the task result has been set.
     */
    private boolean resultSet = false;
    /**
     * Result of operation.
     */
    private T result;
    /**
     * Failure of operation.
     */
    private Throwable failure;
    /**
     * Lock to guard condition.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * The condition associated with the done flag;.
     * The thread waits for this condition to wait for the future's completion.
     */
    private final Condition doneCondition = lock.newCondition();
    /**
     * The associated request for this future.
     */
    private RequestId requestId;
    /**
     * Web client.
     */
    private IWebClient client;
    /**
     * Flag to indicate whether the request had been cancelled.
     */
    private boolean cancelled = false;
    /**
     * Flag to indicates that cancellation has been requested.
     */
    private boolean cancelRequested = false;

    /**
     * Resolve the result or throw an exception if failed.
     * @return The result object.
     * @throws ExecutionException When sync response listener failed.
     */
    private T resolve() throws ExecutionException {
        // A failure takes precedence. In practice only one of failure and result is ever assigned,
        // because both setters check resultSet.
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return result;
    }
    /**
     * Waits if necessary until the computation completes, or the timeout elapses.
     * @param timeout time to wait for completion.
     * @param unit the time unit.
     * @return the final result.
     * @throws java.util.concurrent.TimeoutException if timeout occurred.
     */
    public T waitForResultTimed(long timeout, TimeUnit unit)
        throws InterruptedException, ExecutionException, TimeoutException {
        // awaitNanos returns the time left, so wakeups do not extend the total wait. A timeout of
        // 0 throws at once unless the future is already done.
        long nanos = unit.toNanos(timeout);
        lock.lock();
        try {
            // The loop guards against spurious wakeups. Waiting releases the lock so that complete
            // can take it.
            while (!done) {
                if (nanos <= 0) {
                    throw new TimeoutException();
                }
                nanos = doneCondition.awaitNanos(nanos);
            }
            return resolve();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Submit request to web client. The method generates a new ID to track the request.
     * @param client Web client.
     * @return The request ID.
     */
    public RequestId submit(IWebClient client) {
        // Taking the lock here lets cancelRequest see client and requestId as a consistent pair.
        lock.lock();
        try {
            this.client = client;
            requestId = new RequestId();
            // The request is registered as pending here, and complete marks it deleted.
            DeleteRequestManager.getInstance().addPendingRequest(requestId);
            return requestId;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Cancel an ongoing request.
     */
    public void cancelRequest() {
        lock.lock();
        try {
            // This does nothing before submit, after completion, or on a repeat call, so
            // client.cancel runs at most once through this path.
            if (done || cancelRequested || client == null || requestId == null) {
                return;
            }
            client.cancel(requestId);
            cancelRequested = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Set the result of operation. It typically is only called once by the listener.
     * @param result The final result.
     */
    public void setResult(T result) {
        lock.lock();
        try {
            // The first call to setResult or setFailure wins, and later calls are ignored.
            if (!resultSet) {
                this.result = result;
                resultSet = true;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Set the failure result.
     * @param failure The exception to be thrown.
     */
    public void setFailure(Throwable failure) {
        lock.lock();
        try {
            // This shares the resultSet flag with setResult, so a failure set after a result is
            // dropped.
            if (!resultSet) {
                this.failure = failure;
                resultSet = true;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Waits if necessary for the computation to complete, and then retrieves its result.
     * @return the computed result.
     * @throws InterruptedException if the current thread was interrupted while waiting.
     * @throws ExecutionException if the computation threw an exception.
     */
    public T waitForResult() throws InterruptedException, ExecutionException {
        lock.lock();
        try {
            // Waits with no time limit. An interrupt ends the wait with InterruptedException.
            while (!done) {
                doneCondition.await();
            }
            return resolve();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Check whether result has been set.
     * @return True if result has been set, false otherwise.
     */
    public boolean isResultSet() {
        lock.lock();
        try {
            return resultSet;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        lock.lock();
        try {
            // mayInterruptIfRunning is not used. This returns false when the future is done or a
            // cancel was already requested.
            if (done || cancelRequested) {
                return false;
            }
            client.cancel(requestId);
            cancelRequested = true;
            // Blocks until complete runs, and interrupts do not end the wait; the interrupt flag is
            // restored once done. The return value is whatever the client reported as cancelled.
            boolean interrupted = false;
            while (!done) {
                try {
                    doneCondition.await();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return cancelled;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called internally to clean up resources.
     */
    public void complete() {
        lock.lock();
        try {
            // Repeat calls do nothing. The cancelled state is read from the client before the
            // client reference is cleared, and clearing it makes later cancelRequest calls no-ops.
            if (!done) {
                done = true;
                cancelled = client.isCancelled(requestId);
                client = null;
                doneCondition.signalAll();
                DeleteRequestManager.getInstance().markDeleted(requestId);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns Object because the class implements the raw Future type.
     */
    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return waitForResult();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return waitForResultTimed(timeout, unit);
    }

    @Override
    public boolean isCancelled() {
        lock.lock();
        try {
            return cancelled;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isDone() {
        lock.lock();
        try {
            return done;
        } finally {
            lock.unlock();
        }
    }
}
