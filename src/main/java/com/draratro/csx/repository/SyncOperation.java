/*
 * One unit of outgoing work: SyncStep calls execute, and when it returns true reads getStatus to
 * choose a delete, create or update request; SyncStep calls isDone when it releases the current
 * status.
 */
package com.draratro.csx.repository;

import com.draratro.csx.storage.client.object.ObjectStatusView;
import com.draratro.csx.protocol.SyncException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface SyncOperation {

	public abstract boolean execute (
            ) throws SyncException, IOException, InterruptedException, ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException;

	public abstract boolean applyUsn(long usn);

	public abstract boolean handleError(ObjectErrorCode error) throws InterruptedException, ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

    public abstract SyncContext getContext();

	public abstract ObjectStatusView getStatus ();

	boolean isDone();


}
