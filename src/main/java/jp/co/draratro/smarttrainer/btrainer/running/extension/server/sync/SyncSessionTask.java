/*
 * Sends the info of the last connected device to the training logger. run calls finish without
 * sending when no logger client is available. It calls forwardResponse without sending when there
 * is no stored device. Otherwise it converts the device with DeviceInfoExporter and sends the
 * items once. A send that returns false, or an export with no items, ends in finish, and a true
 * send ends in forwardResponse.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.sync;

import android.content.Context;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.DeviceInfoRepository;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.data.runlog.DeviceInfoExporter;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseHandler;
import jp.co.draratro.smarttrainer.platform.analytics.KeyValue;
import jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

public class SyncSessionTask extends RequestTask {

	final DeviceInfoRepository recordSource;
	final TrainingLogger uploader;
	final ResponseData result = new ResponseData();

	public SyncSessionTask(Context context, ResponseHandler responseHandler) {
		super(context, responseHandler);

		result.setRequestType(ServerRequestType.ACTION_LOG);

		recordSource = ManagerProvider.getDeviceInfoRepository(context);
		// May be null, so run checks it before any other step.
		uploader = SyncFactoryProvider.getFactory().getClient(context);
	}

	private boolean uploadItems(List<KeyValue> items) {
		if (items == null || items.isEmpty()) {
			// An empty export counts as a failed upload, which makes run call finish.
			return false;
		}
		boolean status = uploader.sendKeyValues(items);
		return status;
	}

	private List<KeyValue> toUploadItems(DeviceInfo record) {
		if (record == null) {
			return null;
		}
		
		// 送信用データに変換する
		List<KeyValue> items = new DeviceInfoExporter(record).toItems();
		return items;
	}

	@Override
	public void run() {
		if (null == uploader) {
			finish(result);
			return;
		}
		
		DeviceInfo runData = recordSource.getLastConnectedDevice();
		if (runData == null) {
			// Having no device counts as success: forwardResponse is called with nothing sent.
			forwardResponse(result);
			return;
		}
		
		List<KeyValue> items = toUploadItems(runData);
		boolean status = uploadItems(items);
		if (!status) {
			finish(result);
			return;
		}

		forwardResponse(result);
	}
}
