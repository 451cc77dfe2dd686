package com.draratro.csx.protocol;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Success and failure hooks for one sync call, typed by its response. onSuccess may throw this
 * package's SyncException and also the platform one, which is named in full to tell the two apart.
 */
public interface SyncListener<T extends SyncResponse> {

    void onSuccess(T response, Object context)
            throws SyncException, IOException, InterruptedException,
            ExecutionException,
            jp.co.draratro.smarttrainer.platform.sync.error.SyncException, JSONException;

    void onFailure(Throwable throwable, T response, Object context);

}
