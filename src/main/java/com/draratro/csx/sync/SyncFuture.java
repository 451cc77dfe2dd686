/*
 * Result handle for one sync run: the step and callback chain finishes it through complete or
 * fail, and callers block in awaitResult or get until then. A single lock and condition guard the
 * state, only the first complete or fail stores an outcome, and all waiters wake together. It
 * keeps the current request future so a cancel reaches it, and it drives the replica set's retry
 * counter, turning server errors into a power-of-two delay stored on the result. Listener calls
 * run after the lock is released.
 */
package com.draratro.csx.sync;

import com.draratro.csx.protocol.SyncException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public final class SyncFuture implements Future {

    /**
     * Main lock guarding the state of this future.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Condition for waiting takes. <br/>
     * Created with lock. All waiting threads are notified when the future is done.
     */
    private final Condition condition = lock.newCondition();

    /**
     * Shared with the driver and steps; holds the retry counter that complete and fail update.
     */
    private final ReplicaSet replicaSet;

    /**
     * Built with this future, so run starts the delta phase.
     */
    private final SyncDriver driver;

    private final SyncListener listener;
    private final Object token;

    /**
     * Latest request started through setFuture; each new request replaces it.
     */
    private Future<?> future;
    private boolean cancelRequested = false;

    /**
     * Remembered so that setFuture can cancel a request started after cancel was called.
     */
    private boolean mayInterruptIfRunning;

    private volatile boolean done;
    /**
     * Copied from cancelRequested at the moment the outcome is stored.
     */
    private boolean cancelled;
    private SyncResult result;
    /**
     * Set only by fail; awaitResult throws it instead of returning result.
     */
    private ExecutionException failure;

    SyncFuture(SyncListener listener, Object token, ReplicaSet replicaSet) {
        this.listener = listener;
        this.token = token;
        this.replicaSet = replicaSet;
        driver = new SyncDriver(this, replicaSet);
    }

    private SyncResult getResultOrThrow() throws ExecutionException {
        if (failure != null) {
            throw failure;
        }
        return result;
    }

    public SyncResult awaitResult() throws InterruptedException, ExecutionException {
        lock.lock();
        try {
            // Loops because await can wake before done is set.
            while (!done) {
                condition.await();
            }
            return getResultOrThrow();
        } finally {
            lock.unlock();
        }
    }

    /**
     * awaitNanos returns the time left, so the total wait over several wakeups stays within the
     * timeout; a timeout of 0 throws TimeoutException at once unless the future is already done.
     */
    public SyncResult awaitResult(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long nanos = unit.toNanos(timeout);
        lock.lock();
        try {
            for (; ; ) {
                if (done) {
                    return getResultOrThrow();
                } else if (0 >= nanos) {
                    throw new TimeoutException();
                } else {
                    nanos = condition.awaitNanos(nanos);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only the first completion counts and notifies the listener. A retryable status stores a
     * backoff in the result's retry-after value.
     */
    void complete(SyncResult result) {
        lock.lock();
        try {
            if (done) {
                return;
            }

            this.result = result;

            // A positive retry-after value restarts the backoff.
            if (0 < result.getRetryAfter()) {
                replicaSet.resetCounter();
            } else {
                // Without a retry-after value, these four server-side statuses grow the backoff,
                // and every other status resets it.
                switch (result.getStatus()) {
                    case RequestTimeout:
                    case InternalServerError:
                    case UndefinedErrorCodeFound:
                    case ServerOverloaded:
                        replicaSet.incrementCounter();
                        // The retry-after value now holds the computed delay; e.g. counter 4 gives 8.
                        result.setRetryAfter(computeRetryDelay());
                        break;
                    default:
                        replicaSet.resetCounter();
                        break;
                }
            }

            // Captured under the same lock as done, so isCancelled always matches the stored
            // outcome.
            cancelled = cancelRequested;
            done = true;
            condition.signalAll();
        } finally {
            lock.unlock();
        }

        // Runs outside the lock; if onSuccess throws, the exception goes to onFailure with the
        // same token.
        if (listener != null) {
            try {
                listener.onSuccess(result, token);
            } catch (Throwable continued) {
                listener.onFailure(continued, token);
            }
        }
    }

    void fail(Throwable cause) {
        lock.lock();
        try {
            if (!done) {
                failure = new ExecutionException(cause);

                // Any failure resets the backoff counter, whatever the cause.
                replicaSet.resetCounter();

                cancelled = cancelRequested;
                done = true;
                condition.signalAll();
            }
        } finally {
            lock.unlock();
        }

        // Called outside the lock and on every fail call, including one made after the future is
        // already done.
        if (listener != null) {
            listener.onFailure(cause, token);
        }
    }

    void setFuture(Future<?> future) {
        lock.lock();
        try {
            this.future = future;
            // A cancel that came before this request started is applied to it here, with the
            // remembered interrupt flag.
            if (cancelRequested) {
                future.cancel(mayInterruptIfRunning);
            }
        } finally {
            lock.unlock();
        }
    }

    void run()
            throws SyncException, IOException, InterruptedException,
            ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException {
        driver.run();
    }

    boolean isCancelRequested() {
        lock.lock();
        try {
            return cancelRequested;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        Future<?> f;
        lock.lock();
        try {
            // Returns false when the run is already done or another cancel got here first.
            if (done || cancelRequested) {
                return false;
            }
            this.mayInterruptIfRunning = mayInterruptIfRunning;
            cancelRequested = true;
            f = future;
        } finally {
            lock.unlock();
        }

        // The request is cancelled outside the lock; this call then waits for complete or fail to
        // end the run.
        if (f != null && !f.isDone()) {
            f.cancel(mayInterruptIfRunning);
        }

        boolean interrupted = false;
        lock.lock();
        try {
            // waits until the running sync has finished
            while (!done) {
                try {
                    condition.await();
                } catch (InterruptedException e) {
                    // keeps waiting; the interrupt flag is restored once done
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            // Because cancelRequested was set while the run was not done, the outcome stored
            // afterwards records cancelled as true.
            return cancelled;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return awaitResult();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return awaitResult(timeout, unit);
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

    // power of 2
    private long computeRetryDelay() {
        // The delay is 2 to the power of (counter minus 1), so a counter of 0 or 1 gives 1, and
        // from counter 11 upward it stays at 2^10 = 1024.
        long delay = 1L;
        long counter = 1L;

        while (counter < replicaSet.getCounter() && counter <= 10L) {
            delay *= 2L;
            counter++;
        }
        return delay;
    }
}
