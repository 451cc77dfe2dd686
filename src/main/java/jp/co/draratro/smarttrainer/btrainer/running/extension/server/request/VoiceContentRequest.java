/*
 * Asks the content client to cancel the premium voice content download for the given locale
 * settings and reports the outcome. run registers this task as a listener and calls
 * cancelDownload, or ends with NETWORK_ERROR when no client exists. The client's answer to the
 * CANCEL request arrives through onSuccess, which forwards the unchanged response, or through
 * onFailure, which maps the client status to a SyncResult and ends through finish. Either one
 * detaches the listener first.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.request;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.data.LocaleSettings;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.platform.analytics.ApiRequest;
import jp.co.draratro.smarttrainer.platform.analytics.ContentClient;
import jp.co.draratro.smarttrainer.platform.analytics.DownloadType;
import jp.co.draratro.smarttrainer.platform.analytics.HttpMethod;
import jp.co.draratro.smarttrainer.platform.analytics.RequestType;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

/**
 * Downloads premium voice content for the device locale. Success goes only to onResponse;
 * onError is reached only on failure or when no client is available.
 */
public class VoiceContentRequest extends RequestTask {
	
	private ContentClient client = null;
	
	private ResponseData response = new ResponseData();
	
	private final LocaleSettings localeSettings;
	
	public VoiceContentRequest(Context context, ResponseHandler handler, LocaleSettings localeSettings) {
		super(context, handler);
		response.setRequestType(ServerRequestType.PREMIUM_VOICE_CONTENT);
		this.localeSettings = localeSettings;
	}
	
	@Override
	public void onSuccess(ApiRequest request, Object data) {
		// Only CANCEL events for premium voice content are handled; GET events from a running
		// download are ignored here.
		if ((request.getMethod() == HttpMethod.CANCEL) && (request.getRequestType() == RequestType.PREMIUM_VOICE_CONTENT)) {
			client.removeListener(this);
			forwardResponse(response);
		}
	}
	
	@Override
	public void onFailure(ApiRequest request, Object data) {
		if ((request.getMethod() == HttpMethod.CANCEL) && (request.getRequestType() == RequestType.PREMIUM_VOICE_CONTENT)) {
			response.setStatus(SyncResult.fromResultCode(request.getStatus()));
			client.removeListener(this);
			finish(response);
		}
	}
	
	@Override
	public void run() {
		client = SyncFactoryProvider.getFactory().getContentClient();
		if (client == null) {
			response.setStatus(SyncResult.NETWORK_ERROR);
			finish(response);
			return;
		}
		client.addListener(this);
		// Built as in StorageRequest, so the cancel names the same language id and language as the
		// download.
		String languageId = localeSettings.getLocaleCode().replace("-", "");
		String language = localeSettings.getLocale().getLanguage();
		client.cancelDownload(DownloadType.PREMIUM_VOICE_CONTENT, languageId, "0.0.0", "", language);
	}
}
