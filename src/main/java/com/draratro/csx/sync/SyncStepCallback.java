/*
 * Callback for the get request sent by SyncStep.start: once SyncTask accepts a Success or
 * PathNotFound response, it resets the retry counter and calls process so the step moves on.
 */
package com.draratro.csx.sync;

import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.SyncException;
import com.draratro.csx.repository.SyncContext;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

class SyncStepCallback extends SyncTask<GetResponse> {

    final SyncStep step;

    SyncStepCallback(SyncStep step,
                     SyncFuture future,
                     SyncContext context,
                     SyncState state,
                     ReplicaSet replicaSet) {
        super(future, context, state, replicaSet);
        this.step = step;
    }

    @Override
    protected void runTask()
            throws SyncException, IOException, InterruptedException,
            ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException {
        step.replicaSet.resetCounter();
        step.process();
    }
}
