/*
 * Steps through the replica targets of a sync run. For the first replica that is neither done nor
 * a SharedNoopMarker, it sends an asynchronous delta request, and the SyncTaskCallback calls
 * syncNext again for the next page or target. When no target remains, control passes to SyncStep
 * so it can send create, update or delete requests. A pending cancel ends the run with a Cancel
 * result before another request is sent.
 */
package com.draratro.csx.sync;

import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.DeltaRequest;
import com.draratro.csx.protocol.SyncException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;

/**
 * Reads delta pages for each unfinished replica target in turn, then hands over to SyncStep.
 */
final class SyncDriver {

    private final ReplicaSet replicaSet;
    private final SyncFuture future;
    private final SyncStep step;

    SyncDriver(SyncFuture future, ReplicaSet replicaSet) {
        this.future = future;
        this.replicaSet = replicaSet;
        step = new SyncStep(this, future, replicaSet);
    }

    final void syncNext() throws SyncException, IOException, InterruptedException,
            ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException {
        if (future.isCancelRequested()) {
            future.complete(new SyncResult(ErrorCode.Cancel, 0));
        } else {
            chooseTarget();
            if (current != null) {
                sendDeltaRequest();
            } else {
                step.run();
            }
        }
    }

    private void sendDeltaRequest() {
        SyncContextWrapper context = current.getWrapper();

        // The wrapper's cached version is sent as the last usn, so each page starts after the
        // version stored for the previous page.
        DeltaRequest request = new DeltaRequest().withLastUsn(context.getLastVersion()).withFilterCondition(current.getTarget());

        SyncTaskCallback callback = new SyncTaskCallback(this, future, context, current, replicaSet);
        Future<?> call = current.getSession().deltaAsync(request, callback, null);

        // The future keeps the in-flight call so that a cancel can reach it.
        future.setFuture(call);
    }

    /**
     * Keeps the current replica until it is done; SharedNoopMarker targets and finished replicas
     * are skipped.
     */
    private void chooseTarget() {
        // For example, with replicas [noop marker, A done, B], current becomes B; if every replica
        // is skipped, current stays null and syncNext hands over to SyncStep.
        if (current == null || current.isDone()) {
            current = null;
        } else {
            return;
        }

        // finds an unfinished task
        SyncState[] replicas = replicaSet.getReplicas();
        for (int i = 0; i < replicas.length; i++) {
            if (replicas[i].getTarget() instanceof SharedNoopMarker || replicas[i].isDone()) {
                continue;
            }
            current = replicas[i];
            break;
        }
    }

    private volatile SyncState current;

    void run() throws SyncException, IOException, InterruptedException,
            ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException {
        syncNext();
    }
}
