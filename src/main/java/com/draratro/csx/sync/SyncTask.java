/*
 * Base for the protocol callbacks: it implements the SyncCallback hooks over one SyncContext and
 * stops the task when a hook's check fails or a version comes back negative, completing the future
 * with Cancel. Successful delta pages and successful or PathNotFound get responses go to runTask,
 * which continues the sync. Any other status completes the future with that status. Failures fail
 * the future after a last check of options still held.
 */
package com.draratro.csx.sync;

import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.protocol.DeltaResponse;
import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.protocol.SyncException;
import com.draratro.csx.protocol.SyncResponse;
import com.draratro.csx.repository.SyncContext;

import java.io.IOException;
import java.util.EnumSet;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Callback connector, which provides basic intercepting functions: break if cancelled. <br/>
 * Subclasses continue the sync in 'runTask()'.
 *
 */
abstract class SyncTask<T extends SyncResponse> implements SyncCallback<T> {

    /**
     * Options handed out by buildRequest; onFailure checks them once more and then clears them.
     */
    private volatile ObjectOptions options = null;

    /**
     * Once set it is never cleared, and onSuccess, buildRequest and onResponse then do nothing
     * further.
     */
    private volatile boolean stopped = false;

    /**
     * Statuses that reset the retry counter as soon as a response arrives; server error statuses
     * are left for SyncFuture.complete to count.
     */
    private EnumSet<ErrorCode> counterResetCodes =
            EnumSet.of(ErrorCode.Success,
                    ErrorCode.PathNotFound,
                    ErrorCode.ObjectIdConflict,
                    ErrorCode.ObjectModified,
                    ErrorCode.Cancel);

    private final SyncContext context;
    private final SyncState state;
    private final SyncFuture future;
    private final ReplicaSet replicaSet;

    SyncTask(SyncFuture future, SyncContext context, SyncState state, ReplicaSet replicaSet) {
        this.future = future;
        this.context = context;
        this.state = state;
        this.replicaSet = replicaSet;
    }

    /**
     * Reports whether the task may go on; a false argument stops it and completes the future with
     * Cancel, and a second proceed(false) completes nothing more.
     */
    private boolean proceed(boolean proceeded) {
        if (!stopped) {
            if (!proceeded) {
                stopped = true;
                future.complete(new SyncResult(ErrorCode.Cancel, 0));
            }
        }

        return !stopped;
    }

    protected abstract void runTask()
            throws SyncException, IOException, InterruptedException,
            ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException;

    @Override
    public void onSuccess(T response, Object metadata)
            throws SyncException, IOException, InterruptedException,
            ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException {
        if (!stopped) {
            if (counterResetCodes.contains(response.getExecuteStatus().getStatusCode())) {
                replicaSet.resetCounter();
            }

            ErrorCode statusCode = response.getExecuteStatus().getStatusCode();

            if (response instanceof DeltaResponse && ErrorCode.Success == statusCode) {
                DeltaResponse delta = (DeltaResponse) response;

                // updates the last usn
                if (proceed(0 <= context.updateVersion(delta.getUsn()))) {
                    // No paging key means the last page for this target, so the driver moves to
                    // the next replica.
                    if (delta.getPagingKey() == null) {
                        state.setDone(true);
                    }

                    runTask();
                }
            } else if (response instanceof GetResponse && (ErrorCode.Success == statusCode || ErrorCode.PathNotFound == statusCode)) {
                runTask();
            } else {
                // Any other status, including a failed delta page, ends the run with that status.
                future.complete(new SyncResult(response.getExecuteStatus()));
            }
        }
    }

    @Override
    public void onFailure(Throwable e, T response, Object metadata) {
        Throwable t = null;

        // Options still held are checked before the future fails; an error from check is reported
        // as a second failure after e.
        try {
            if (options != null) {
                context.check(options);
                options = null;
            }
        } catch (Throwable t1) {
            options = null;
            t = t1;
        }

        future.fail(e);

        if (t != null) {
            future.fail(t);
        }
    }

    @Override
    public ObjectOptions buildRequest(T response, Object metadata) {
        // Cleared first, so a stopped task hands back null.
        options = null;

        if (!stopped) {
            options = context.getOptions();
            // A null from getOptions stops the task with Cancel.
            proceed(options != null);
        }

        return options;
    }

    @Override
    public boolean shouldContinue(T response, Object metadata) {
        return !stopped;
    }

    @Override
    public boolean onResponse(ObjectOptions options, T response, Object metadata)
            throws IOException, InterruptedException, ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException {
        if (stopped) {
            return false;
        } else if (response instanceof DeltaResponse) {
            if (!proceed(context.execute(options))) {
                return false;
            }

            // options.getUsn() carries the usn; a negative result from the context stops the
            // task.
            return proceed(0 <= context.updateVersion(options.getUsn()));
        } else if (response instanceof GetResponse) {
            // For a get, the usn is recorded through syncVersion rather than updateVersion.
            if (!proceed(context.execute(options))) {
                return false;
            }

            return proceed(0 <= context.syncVersion(options.getUsn()));
        } else {
            // Only delta and get responses are expected here.
            throw new AssertionError();
        }
    }

    @Override
    public boolean onResult(ObjectOptions options, T response, Object metadata) {
        // check still runs after a stop, but the result is then false whatever check returns.
        return proceed(context.check(options));
    }

}
