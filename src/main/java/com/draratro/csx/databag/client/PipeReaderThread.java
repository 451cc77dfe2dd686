/*
 * Runs the MIME parse on its own thread, pulling from the pipe filled by AbstractResponseHandler,
 * and sends any parse error to the owning handler's callback with its current result and context.
 */
package com.draratro.csx.databag.client;

import com.draratro.csx.sync.api.StreamPumpThread;

import java.io.InputStream;

import org.apache.james.mime4j.parser.ContentHandler;

class PipeReaderThread extends StreamPumpThread {
    final AbstractResponseHandler owner;
    
    PipeReaderThread(AbstractResponseHandler owner, InputStream stream, ContentHandler listener) {
        super(stream, listener);
        this.owner = owner;
    }

    @Override
    protected void onError(Throwable e) {
        // The error only reaches the callback here; onFinished still joins this thread and sets
        // the final result.
        owner.callback.onFailure(e, owner.result, owner.context);
    }
}
