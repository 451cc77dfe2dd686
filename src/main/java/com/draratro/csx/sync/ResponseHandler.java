/*
 * Reacts to a service reply for one sync operation on one replica state and picks the step's next
 * move from the reply's status code. The five handled statuses reset the replica set's counter.
 * They then continue, restart or finish the step, or, for RepositoryModified on an unshared
 * target, mark the state not done and run the driver again. Any other status ends the step with
 * the reply's status, and failures go to the step's onError.
 */
package com.draratro.csx.sync;

import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.SyncException;
import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.protocol.UsnResponse;
import com.draratro.csx.repository.ObjectErrorCode;
import com.draratro.csx.repository.SyncOperation;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

final class ResponseHandler<T extends UsnResponse> implements SyncListener<T> {

    private static final Map<ErrorCode, ObjectErrorCode> ERROR_MAP = new ErrorCodeMap();

    private final ReplicaSet replicaSet;

    private final SyncOperation operation;

    private final SyncState state;

    private final SyncDriver driver;

    private final SyncStep step;

    ResponseHandler(SyncDriver driver, ReplicaSet replicaSet, SyncOperation operation, SyncState state, SyncStep step) {
        this.driver = driver;
        this.replicaSet = replicaSet;
        this.operation = operation;
        this.state = state;
        this.step = step;
    }

    @Override
    public void onSuccess(T result, Object context) throws SyncException, IOException,
            InterruptedException, ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException {
        ErrorCode status = result.getExecuteStatus().getStatusCode();
        // A Success reply must carry a USN, since it is unboxed below.
        Long usn = result.getUsn();
        switch (status) {
        case Success:
            this.replicaSet.resetCounter();
            // Cancel only when the operation accepts the USN, the target is not shared
            // and the wrapper reports an older version.
            if (!this.operation.applyUsn(usn.longValue())
                    || state.getTarget() instanceof SharedNoopMarker
                    || state.getWrapper().syncVersion(usn.longValue()) >= 0) {
                this.step.process();
            } else {
                step.onResult(new SyncResult(ErrorCode.Cancel, 0));
            }
            break;

        case ObjectIdConflict:
        case ObjectModified:
            this.replicaSet.resetCounter();
            // A true result from handleError restarts the step through start(); false continues it
            // through process().
            if (this.operation.handleError(ERROR_MAP.get(status))) {
                this.step.start();
            } else {
                this.step.process();
            }
            break;

        case PathNotFound:
            this.replicaSet.resetCounter();
            // The handleError result is ignored here; a missing path always continues the step.
            this.operation.handleError(ERROR_MAP.get(status));
            this.step.process();
            break;

        case RepositoryModified:
            this.replicaSet.resetCounter();
            // Shared targets end the step with the reply's status. Other targets are marked not
            // done, their step is released and the driver runs again.
            if (state.getTarget() instanceof SharedNoopMarker) {
                this.step.onResult(result.getExecuteStatus());
            } else {
                state.setDone(false);
                this.step.release();
                this.driver.run();
            }
            break;

        default:
            this.step.onResult(result.getExecuteStatus());
            break;
        }
    }

    @Override
    public void onFailure(Throwable e, T result, Object context) {
        this.step.onError(e);
    }
}
