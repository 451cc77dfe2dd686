/*
 * Callback for the get request in fetchUsn. Each protocol hook casts the response to GetResponse
 * and forwards it to a typed method. Every decision hook answers true, and the two notifications
 * do nothing. buildRequest returns the record given at construction, so the service works on the
 * same object that fetchUsn later reads its USN from.
 */
package jp.co.draratro.smarttrainer.platform.sync;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.protocol.SyncResponse;

class SyncResponseHandler implements SyncCallback {
	final AbstractSyncRepository syncRepository;
	final ObjectOptions options;

	SyncResponseHandler(AbstractSyncRepository owner, ObjectOptions options) {
		this.syncRepository = owner;
		this.options = options;
	}

	@Override
	public void onSuccess(SyncResponse response0, Object context) {
		onSuccess((GetResponse)response0, context);
	}

	public void onSuccess(GetResponse response, Object context) {
	}

	@Override
	public void onFailure(Throwable e, SyncResponse response0, Object context) {
		onFailure(e, (GetResponse)response0, context);
	}

	public void onFailure(Throwable e, GetResponse response, Object context) {
	}

	@Override
	public boolean onResult(ObjectOptions options, SyncResponse response0, Object context) {
		// These casts assume every response is a GetResponse; any other type would throw
		// ClassCastException.
		return shouldOverwrite(options, (GetResponse)response0, context);
	}

	public boolean shouldOverwrite(ObjectOptions options, GetResponse response, Object context) {
		return true;
	}

	@Override
	public ObjectOptions buildRequest(SyncResponse response0, Object context) {
		return getRecord((GetResponse)response0, context);
	}

	public boolean shouldAccept(GetResponse response, Object context) {
		return true;
	}

	@Override
	public boolean onResponse(ObjectOptions options, SyncResponse response0, Object context) {
		return shouldMerge(options, (GetResponse)response0, context);
	}

	public boolean shouldMerge(ObjectOptions options, GetResponse response, Object context) {
		return true;
	}

	/**
	 * Ignores the response and context and returns the record that fetchUsn created before the
	 * call.
	 */
	public ObjectOptions getRecord(GetResponse response, Object context) {
		return options;
	}

	@Override
	public boolean shouldContinue(SyncResponse response0, Object context) {
		// The answer comes from shouldAccept, so it is always true.
		return shouldAccept((GetResponse)response0, context);
	}
}
