/*
 * Listener for the last-USN request made in pullChanges. It ignores both success and failure,
 * because the caller reads the result from the returned Future instead.
 */
package jp.co.draratro.smarttrainer.platform.sync;

import com.draratro.csx.protocol.GetLastUsnResponse;
import com.draratro.csx.protocol.SyncListener;

/**
 * No Op Sync Callback
 */
class NoOpSyncCallback implements SyncListener<GetLastUsnResponse> {
	final AbstractSyncRepository owner;
	NoOpSyncCallback(AbstractSyncRepository owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(GetLastUsnResponse response, Object context) {
	}

	@Override
	public void onFailure(Throwable e, GetLastUsnResponse response, Object context) {
	}
}
