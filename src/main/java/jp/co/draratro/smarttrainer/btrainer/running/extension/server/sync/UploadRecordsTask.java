/*
 * Uploads every stored run log and deletes each one only after its own upload succeeds. run gets
 * the list from recordStore, exports each log with RunLogExporter and sends its items. A failed
 * send leaves that log in the store, and the loop moves on to the next one. After the loop, any
 * failure sets UNEXPECTED and calls finish; otherwise forwardResponse is called.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.sync;

import android.content.Context;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.RecordStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.runlog.RunLog;
import jp.co.draratro.smarttrainer.btrainer.running.data.runlog.RunLogExporter;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseHandler;
import jp.co.draratro.smarttrainer.platform.analytics.KeyValue;
import jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

public class UploadRecordsTask extends RequestTask {

	final RecordStore recordStore;
	final TrainingLogger uploader;
	final ResponseData result = new ResponseData();

	public UploadRecordsTask(Context context, ResponseHandler responseHandler) {
		super(context, responseHandler);

		result.setRequestType(ServerRequestType.ACTION_LOG);

		recordStore = ManagerProvider.getRecordStore(context);
		uploader = SyncFactoryProvider.getFactory().getClient(context);
	}

	private boolean uploadBatch(List<KeyValue> recordItems) {
		if (recordItems == null || recordItems.isEmpty()) {
			// An empty export is reported as a failure, so that log is kept and the run ends with
			// UNEXPECTED.
			return false;
		}
		boolean status = uploader.sendKeyValues(recordItems);
		return status;
	}

	private void deleteRecord(RunLog record) {
		recordStore.deleteRunLog(record);
	}

	@Override
	public void run() {
		if (null == uploader) {
			finish(result);
			return;
		}

		List<RunLog> records = recordStore.getRunLogs();
		if (records == null) {
			// A null list means nothing to send and counts as success, the same as an empty list.
			forwardResponse(result);
			return;
		}

		boolean hasError = false;
		for (RunLog record : records) {
			
			// 運動データ送信
			List<KeyValue> recordItems = new RunLogExporter(record).buildItems();
			if (!uploadBatch(recordItems)) {
				hasError = true;
				// Keeps going so one failing log does not block the rest. Example: with three logs
				// where the second fails, the first and third are deleted, the second is kept, and
				// the result is UNEXPECTED.
				continue;
			}

			deleteRecord(record);
		}

		if (hasError) {
			result.setStatus(SyncResult.UNEXPECTED);
			finish(result);						
		} else {
			forwardResponse(result);
		}
	}
}
