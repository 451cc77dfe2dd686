/*
 * Extends the listener with hooks that build ObjectOptions from a response, handle each response,
 * report a result and decide whether to continue.
 */
package com.draratro.csx.protocol;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import com.draratro.csx.storage.client.object.ObjectOptions;

import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

import org.json.JSONException;

public interface SyncCallback<T extends SyncResponse> extends SyncListener<T> {

    public ObjectOptions buildRequest(T response, Object context);

    /**
     * The SyncException here is the imported platform class. That import shadows this package's
     * SyncException within this interface.
     */
    public boolean onResponse(
            ObjectOptions request, T response, Object context
            )
            throws IOException, InterruptedException, ExecutionException,
            SyncException, JSONException;

    public boolean onResult(
            ObjectOptions request, T response, Object context
            );

    public boolean shouldContinue(T response, Object context);
 }
