/*
 * Downloads the compatible version table for one fixed firmware name and hands its text to the
 * FirmwareChecker. run registers this task as a listener on the content client and starts a batch
 * download. The client then calls onSuccess or onFailure, and each detaches the listener and ends
 * the task. Only a stored table reaches onResponse through forwardResponse. A missing client, an
 * empty or null file list, an unreadable file, a rejected table or a failed download each go to
 * finish and so to onError.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.request;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.FirmwareChecker;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.platform.analytics.ApiRequest;
import jp.co.draratro.smarttrainer.platform.analytics.ContentClient;
import jp.co.draratro.smarttrainer.platform.analytics.DownloadType;
import jp.co.draratro.smarttrainer.platform.analytics.HttpMethod;
import jp.co.draratro.smarttrainer.platform.analytics.RequestType;
import jp.co.draratro.smarttrainer.platform.store.util.KeyNormalizer;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

public class FirmwareCheckRequest extends RequestTask {
	
	private ContentClient client = null;
	
	private ResponseData response = new ResponseData();
	
	private FirmwareChecker firmwareChecker;
	
	private String firmwareName = null;
	
	public FirmwareCheckRequest(Context context, ResponseHandler handler) {
		super(context, handler);
		response.setRequestType(ServerRequestType.FIRMWARE);
		this.firmwareName = "smash.jog";
		this.firmwareChecker = ManagerProvider.getFirmwareChecker(context);
	}
	
	@Override
	public void onSuccess(ApiRequest request, Object data) {
		// Events for any other method or request type are ignored, so only the download started in
		// run is handled.
		if ((request.getMethod() == HttpMethod.GET) && (request.getRequestType() == RequestType.COMPATIBLE_VERSION_TABLE)) {
			// Detached first so no further client events reach this task after it has ended.
			client.removeListener(this);
			@SuppressWarnings("unchecked")
			List<String> files = (List<String>)data;
			if ((files == null) || files.isEmpty()) {
				finish(response);
				return;
			}
			// Only the first downloaded file is read; any other paths in the list are skipped.
			byte[] bytes = FileUtils.readBytes(files.get(0));
			if (bytes == null) {
				finish(response);
				return;
			}
			String versionTable = TextFormat.bytesToString(bytes);
			if (!firmwareChecker.storeFirmwareInfo(versionTable)) {
				finish(response);
				return;
			}
			forwardResponse(response);
		}
	}
	
	@Override
	public void onFailure(ApiRequest request, Object data) {
		if ((request.getMethod() == HttpMethod.GET) && (request.getRequestType() == RequestType.COMPATIBLE_VERSION_TABLE)) {
			client.removeListener(this);
			finish(response);
		}
	}
	
	@Override
	public void run() {
		client = SyncFactoryProvider.getFactory().getContentClient();
		if (client == null) {
			finish(response);
			return;
		}
		client.addListener(this);
		String key = KeyNormalizer.normalize(firmwareName);
		List<String> keys = Arrays.asList(key);
		// The firmware name is used twice: as the source of the single normalized key and as a
		// separate argument.
		client.startDownloadBatch(DownloadType.COMPATIBLE_VERSION_TABLE, keys, firmwareName, "0.0.0", null, null);
	}
}
