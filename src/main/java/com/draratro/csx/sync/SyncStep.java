/*
 * Sends outgoing changes after the delta phase. process asks the operation, created once from the
 * replica set, for the next status, looks up its replica, and sends a delete, create or update
 * request on that replica's session. When execute finds nothing, or a cancel is pending, it
 * releases the current status and completes the future with Success or Cancel. start instead
 * fetches one object by its path, and its callback resets the retry counter and calls process
 * again.
 */
package com.draratro.csx.sync;

import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.storage.client.object.ObjectStatusView;
import com.draratro.csx.protocol.CreateRequest;
import com.draratro.csx.protocol.DeleteRequest;
import com.draratro.csx.protocol.ExecuteStatus;
import com.draratro.csx.protocol.GetRequest;
import com.draratro.csx.protocol.SyncException;
import com.draratro.csx.protocol.UpdateRequest;
import com.draratro.csx.repository.SyncOperation;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;

final class SyncStep {

    private volatile ObjectStatusView status;

    /**
     * Created on the first process call and kept for every later call.
     */
    private volatile SyncOperation operation;

    final ReplicaSet replicaSet;

    private final SyncDriver driver;
    /**
     * Replica whose session carries the next request; fetchStatus sets it and release clears it.
     */
    private volatile SyncState state;
    private final SyncFuture future;


    SyncStep(SyncDriver driver, SyncFuture future, ReplicaSet replicaSet) {
        this.driver = driver;
        this.future = future;
        this.replicaSet = replicaSet;
    }


    /**
     * Order matters: deleted wins over usn, so a deleted status of usn zero still sends a
     * delete.
     */
    private void sendRequest() throws SyncException, IOException {

        if (status.isDeleted()) {
            future.setFuture(startDelete());
        }  else if (0 == status.getUsn()) {
            future.setFuture(startCreate());
        } else {
            future.setFuture(startUpdate());
        }
    }

    /**
     * The status path is sent as the item ID, together with its usn.
     */
    private Future<?> startDelete() {
        DeleteRequest request = new DeleteRequest()
                .withId(status.getPath())
                .withUsn(status.getUsn())
                ;

        // SharedNoopMarker targets send no last usn, while other targets send the cached version
        // of their replica's wrapper; create and update follow the same rule.
        if (!(state.getTarget() instanceof SharedNoopMarker)) {
            request.withLastUsn(state.getWrapper().getLastVersion());
        }

        // Each request gets its own handler carrying the operation, the replica and this step.
        ResponseHandler handler = new ResponseHandler(driver, replicaSet, operation, state, this);
        return state.getSession().deleteItem(request, handler, null);
    }

    private Future<?> startCreate() throws SyncException, IOException {
        CreateRequest request = new CreateRequest()
                .withSynchronizableSource(status)
                ;

        if (!(state.getTarget() instanceof SharedNoopMarker)) {
            request.withLastUsn(state.getWrapper().getLastVersion());
        }

        ResponseHandler handler = new ResponseHandler(driver, replicaSet, operation, state, this);
        return state.getSession().createAsync(request, handler, null);
    }

    private Future<?> startUpdate() throws SyncException, IOException {
        UpdateRequest request = new UpdateRequest()
                .withSynchronizable(status)
                ;

        if (!(state.getTarget() instanceof SharedNoopMarker)) {
            request.withLastUsn(state.getWrapper().getLastVersion());
        }

        ResponseHandler handler = new ResponseHandler(driver, replicaSet, operation, state, this);
        return state.getSession().updateAsync(request, handler, null);
    }

    /**
     * state and status change only when the operation reports a found object; on false the
     * previous values stay.
     */
    private boolean fetchStatus()
            throws SyncException, IOException, InterruptedException,
            ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException {
        boolean found = operation.execute();

        if (found) {
            state = replicaSet.findReplica(operation);
            status = operation.getStatus();
        }

        return found;
    }

    void run()
            throws SyncException, IOException, InterruptedException,
            ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException {
        process();
    }

    /**
     * Wraps a raw server status in a SyncResult.
     */
    void onResult(ExecuteStatus result) {
        onResult(new SyncResult(result));
    }

    void onResult(SyncResult result) {
        try {
            // The finally block completes the future even when release throws; that exception
            // still propagates afterwards.
            release();
        } finally {
            future.complete(result);
        }
    }

    void onError(Throwable error) {
        // A release error is held back so the original error is failed first; the second fail
        // stores nothing new but still reaches the listener.
        Throwable ex = null;
        try {
            release();
        } catch (Throwable t) {
            ex = t;
        }
        future.fail(error);
        if (ex != null) {
            future.fail(ex);
        }
    }

    void process()
            throws SyncException, IOException, InterruptedException,
            ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException {
        // Checked before the operation runs, so a cancelled run sends no further request.
        if (future.isCancelRequested()) {
            release();
            future.complete(new SyncResult(ErrorCode.Cancel, 0));
            return;
        }

        if (operation == null) {
            operation = replicaSet.createOperation();
        }

        boolean found = fetchStatus();

        if (found) {
            sendRequest();
        } else {
            // Nothing more to send: release and report Success with retry-after 0, which resets the
            // retry counter.
            release();
            future.complete(new SyncResult(ErrorCode.Success, 0));
        }
    }

    /**
     * Needs state and status from a fetchStatus that found an object; the object is fetched by its
     * path, and the callback resumes process.
     */
    void start() {
        SyncContextWrapper context = state.getWrapper();

        String path = status.getPath();
        GetRequest request = new GetRequest().withId(path);

        SyncStepCallback callback = new SyncStepCallback(this, future, context, state, replicaSet);

        future.setFuture(state.getSession().getAsync(request, callback, null));
    }

    void release() {
        // Clears only when both are set; the operation is kept, so the next process call reuses
        // it.
        if (operation != null && status != null) {
            operation.isDone();
            state = null;
            status = null;
        }
    }

}
