package com.draratro.csx.databag.client;

import com.draratro.csx.sync.api.StreamPumpThread;

import java.io.InputStream;

/**
 * Thread that pumps the response pipe. Errors while pumping go to the owner's callback with its
 * current result and context.
 */
class PipeReaderThread extends StreamPumpThread {
    final AbstractResponseHandler owner;
    
    PipeReaderThread(AbstractResponseHandler owner, InputStream stream, org.apache.a.a.c.a_2 listener) {
        super(stream, listener);
        this.owner = owner;
    }

    @Override
    protected void onError(Throwable e) {
        owner.callback.onFailure(e, owner.result, owner.context);
    }
}
