/*
 * Downloads the premium voice package for the given locale settings and installs the files through
 * the SessionStore. Free storage is checked once in the constructor. run fails early with
 * FULL_STORAGE, or with NETWORK_ERROR when no content client exists; otherwise it registers this
 * task and starts a batch download for the locale's lookup keys. Progress events are copied into
 * the shared response and forwarded. Success installs the files and returns the LocaleSettings as
 * data, while a failed download or install ends through finish.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.request;

import android.content.Context;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.LocaleSettings;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.analytics.ApiRequest;
import jp.co.draratro.smarttrainer.platform.analytics.ContentClient;
import jp.co.draratro.smarttrainer.platform.analytics.DownloadType;
import jp.co.draratro.smarttrainer.platform.analytics.HttpMethod;
import jp.co.draratro.smarttrainer.platform.analytics.RequestType;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

public class StorageRequest extends RequestTask {
	
	private ContentClient client = null;
	
	private ResponseData response = new ResponseData();
	
	private final LocaleSettings localeSettings;
	
	private final SessionStore storage;
	
	/**
	 * Captured at construction, so space freed or used before run is not seen.
	 */
	private final boolean storageAvailable;
	
	public StorageRequest(Context context, ResponseHandler handler, LocaleSettings localeSettings) {
		super(context, handler);
		storage = ManagerProvider.getSessionStore(context);
		response.setRequestType(ServerRequestType.PREMIUM_VOICE_CONTENT);
		this.localeSettings = localeSettings;
		storageAvailable = StorageManager.hasEnoughSpace(context);
	}
	
	@Override
	public void onProgress(ApiRequest request, int position, int count, long completedBytes, long totalBytes) {
		// Each progress call overwrites all four numbers on the same response object before
		// forwarding it.
		if ((request.getMethod() == HttpMethod.GET) && (request.getRequestType() == RequestType.PREMIUM_VOICE_CONTENT)) {
			response.setPosition(position);
			response.setCount(count);
			response.setCompletedBytes(completedBytes);
			response.setTotalBytes(totalBytes);
			forwardProgress(response);
		}
	}
	
	@Override
	public void onSuccess(ApiRequest request, Object data) {
		if ((request.getMethod() == HttpMethod.GET) && (request.getRequestType() == RequestType.PREMIUM_VOICE_CONTENT)) {
			client.removeListener(this);
			@SuppressWarnings("unchecked")
			List<String> files = (List<String>)data;
			// An install failure goes to finish without changing the status.
			if (!storage.installPackageFiles(files, localeSettings.getLocale(), localeSettings.getLocaleCode())) {
				finish(response);
				return;
			}
			response.setData(localeSettings);
			forwardResponse(response);
		}
	}
	
	@Override
	public void onFailure(ApiRequest request, Object data) {
		if ((request.getMethod() == HttpMethod.GET) && (request.getRequestType() == RequestType.PREMIUM_VOICE_CONTENT)) {
			// The client's status code is mapped to a SyncResult before finish, so a
			// SESSION_EXPIRE code also logs the user out.
			response.setStatus(SyncResult.fromResultCode(request.getStatus()));
			client.removeListener(this);
			finish(response);
		}
	}
	
	@Override
	public void run() {
		if (!storageAvailable) {
			response.setStatus(SyncResult.FULL_STORAGE);
			finish(response);
			return;
		}
		client = SyncFactoryProvider.getFactory().getContentClient();
		if (client == null) {
			response.setStatus(SyncResult.NETWORK_ERROR);
			finish(response);
			return;
		}
		client.addListener(this);
		// Hyphens are removed from the locale code, so "en-US" becomes "enUS"; this and the
		// language code are sent with the download request.
		String languageId = localeSettings.getLocaleCode().replace("-", "");
		String language = localeSettings.getLocale().getLanguage();
		client.startDownloadBatch(DownloadType.PREMIUM_VOICE_CONTENT, localeSettings.getLookupKeys(), languageId, "0.0.0", "", language);
	}
}
