/*
 * Base for request tasks that run once and report to an optional ResponseHandler: forwardResponse
 * for success, forwardProgress for progress and finish for errors. A null handler makes all three
 * calls do nothing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.request;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.platform.analytics.UserClient;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

public class RequestTask extends BaseCallback implements Runnable {
	
	private final ResponseHandler listener;
	
	public RequestTask(Context context, ResponseHandler listener) {
		this.listener = listener;
	}
	
	public void forwardResponse(Response response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
	
	public boolean isSignedIn() {
		UserClient userClient = SyncFactoryProvider.getFactory().getUserClient();
		// Starts as true; the result is whatever isSignedIn leaves in the array.
		boolean[] signedIn = {true};
		userClient.isSignedIn(signedIn);
		return signedIn[0];
	}
	
	/**
	 * The four progress numbers are read from the response itself and passed beside it, so callers
	 * must set them on the response before calling.
	 */
	public void forwardProgress(Response response) {
		if (listener != null) {
			int position = response.getPosition();
			int count = response.getCount();
			long completedBytes = response.getCompletedBytes();
			long totalBytes = response.getTotalBytes();
			listener.onProgress(response, position, count, completedBytes, totalBytes);
		}
	}
	
	/**
	 * With a handler set, finish ends in onError even for a null response, and a null response
	 * skips the session-expiry check.
	 */
	public void finish(Response response) {
		if (listener != null) {
			if (response != null) {
				// An expired session logs the user out before onError runs.
				if (response.getStatus() == SyncResult.SESSION_EXPIRE) {
					UserClient client = SyncFactoryProvider.getFactory().getUserClient();
					client.logout();
				}
			}
			listener.onError(response);
		}
	}
	
	@Override
	public void run() {
		// to override
	}
}
