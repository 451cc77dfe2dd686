/*
 * Per-replica hooks that the sync engine drives: SyncTask takes items from getOptions, runs
 * execute and check on them, and records usns with updateVersion or syncVersion, while delta
 * requests start from getLastVersion.
 */
package com.draratro.csx.repository;

import com.draratro.csx.storage.client.object.ObjectOptions;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface SyncContext {

	long updateVersion(long usn);

    ObjectOptions getOptions();

	boolean check(ObjectOptions data);

    long getLastVersion();

    long syncVersion(long usn);

    boolean execute(ObjectOptions data) throws IOException, InterruptedException, ExecutionException, jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException;

}
