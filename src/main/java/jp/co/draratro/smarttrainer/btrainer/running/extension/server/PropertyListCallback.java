/*
 * Adapts the generic SyncCallback interface to hooks typed on SessionResponse: each interface
 * method casts its SyncResponse to SessionResponse and forwards to a typed overload. A cast fails
 * with ClassCastException if the service hands over any other response type. The typed hooks do
 * nothing or return true, and building a request yields a fresh SessionRecord, so every response
 * is accepted and every retry question answers yes. The RunLogSyncTask passed to the constructor
 * is only stored.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.protocol.SessionResponse;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.protocol.SyncResponse;
import jp.co.draratro.smarttrainer.platform.store.session.SessionRecord;

class PropertyListCallback implements SyncCallback {
    final RunLogSyncTask syncTask;

    PropertyListCallback(RunLogSyncTask r) {
        syncTask = r;
    }

    @Override
    public void onSuccess(SyncResponse request, Object request2) {
        onSuccess((SessionResponse) request, request2);
    }

    @Override
    public void onFailure(Throwable throwable, SyncResponse request, Object state) {
        onFailure(throwable, (SessionResponse) request, state);
    }

    @Override
    public boolean shouldContinue(SyncResponse request, Object state) {
        // Routes to shouldRetry, not to the three-argument shouldContinue overload below.
        return shouldRetry((SessionResponse) request, state);
    }

    public ObjectOptions createRecord(SessionResponse response, Object state) {
        return new SessionRecord();
    }
    
    public boolean shouldRetry(SessionResponse response, Object state) {
    	return true;
    }

	@Override
	public boolean onResponse(ObjectOptions request, SyncResponse response, Object state)
	{
		return handleChunk(request, (SessionResponse) response,state);
	}

	@Override
	public ObjectOptions buildRequest(SyncResponse response, Object state)
	{
		return	createRecord((SessionResponse)response, state);
	}

	@Override
	public boolean onResult(ObjectOptions request, SyncResponse response, Object state)
	{
		// Routes to the three-argument shouldContinue, which always returns true.
		return shouldContinue(request, (SessionResponse)response, state);
	}

	public boolean handleChunk(ObjectOptions request, SessionResponse response, Object state)
	{
		return true;
	}

	public void onSuccess(SessionResponse request, Object state)
	{
	}

	public void onFailure(Throwable throwable, SessionResponse request, Object state)
	{
	}

	public boolean shouldContinue(ObjectOptions request, SessionResponse response, Object state)
	{
		return true;
	}

}
