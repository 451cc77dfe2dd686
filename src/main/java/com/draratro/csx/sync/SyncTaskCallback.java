/*
 * Callback for delta requests sent by SyncDriver: after SyncTask has stored the usn of a
 * successful page, and marked the target done on the last page, runTask calls syncNext to ask for
 * the next page or target.
 */
package com.draratro.csx.sync;

import com.draratro.csx.protocol.DeltaResponse;
import com.draratro.csx.protocol.SyncException;
import com.draratro.csx.repository.SyncContext;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

class SyncTaskCallback extends SyncTask<DeltaResponse> {

    final SyncDriver driver;

    SyncTaskCallback(SyncDriver driver,
                     SyncFuture future,
                     SyncContext context,
                     SyncState state,
                     ReplicaSet replicaSet) {
        super(future, context, state, replicaSet);
        this.driver = driver;
    }

    @Override
    protected void runTask()
            throws SyncException, IOException,
            InterruptedException, ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException {
        driver.syncNext();
    }
}
