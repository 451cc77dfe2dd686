/*
 * Provides a ResponseListener for ApiRequest whose success, progress and failure callbacks all do
 * nothing, so a subclass overrides only the events it handles and ignores the rest.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.request;

import jp.co.draratro.smarttrainer.platform.analytics.ApiRequest;
import jp.co.draratro.smarttrainer.platform.analytics.ResponseListener;

public class BaseCallback implements ResponseListener<ApiRequest> {
	
	@Override
	public void onSuccess(ApiRequest request, Object data) {
		// to override
	}
	
	@Override
	public void onProgress(ApiRequest request, int position, int count, long writtenBytes, long totalBytes) {
		// to override
	}
	
	@Override
	public void onFailure(ApiRequest request, Object data) {
		// to override
	}
}
