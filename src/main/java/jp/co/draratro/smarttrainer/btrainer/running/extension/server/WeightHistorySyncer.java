/*
 * Adds the single weight-history record to the height history sync in the base class: each hook
 * handles keys of type WEIGHT_HISTORY and hands every other key to the base class. Uploads happen
 * through findDirtySource, which first asks the base class and only then offers the weight
 * history, at most once until purgeRecord clears the cache. Encoding and decoding need the current
 * running session's login id, so without a session nothing is sent, merged or added. getVersion
 * adds one to the base count while the history is dirty.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectStatusView;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import jp.co.draratro.smarttrainer.btrainer.running.data.Measurement;
import jp.co.draratro.smarttrainer.btrainer.running.data.MeasurementList;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataKeys;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataType;
import jp.co.draratro.smarttrainer.btrainer.running.json.WeightHistoryCodec;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;

import org.json.JSONException;

public class WeightHistorySyncer extends HeightHistorySync {

	/**
	 * Marks that the weight history has already been checked during this pass; purgeRecord resets
	 * it to null.
	 */
	private MeasurementList cachedRecord = null;
	private HeightRecordDao recordRepository;
	private ActivePlanStore userSettings3;

	public WeightHistorySyncer(Context context) {
		super(context);
		recordRepository = ManagerProvider.getHeightRecordDao(context);
		userSettings3 = ManagerProvider.getActivePlanStore(context);
	}

	@Override
	protected boolean updateRecord(String key, long sequenceNumber,
			boolean reset) {
		boolean result = false;
		DataType type = DataKeys.keyToType(key);
		if ((type == DataType.WEIGHT_HISTORY)) {
			// Only one weight history exists, so the key is used only for its type and not to look
			// up the record.
			MeasurementList record = recordRepository.getWeightHistory();
			record.setVersion(sequenceNumber);
			record.setDirty(false);
			result = recordRepository.saveWeightHistory(record);
		} else {
			result = super.updateRecord(key, sequenceNumber, reset);
		}
		return result;
	}

	/**
	 * Returns null when there is no local history or no running session. The codec is built from
	 * the session login id, so it cannot be created without a session.
	 */
	@Override
	protected ObjectStatusView findRecord(String key) throws IOException,
			JSONException {
		ObjectStatusView result = null;
		DataType type = DataKeys.keyToType(key);
		if ((type == DataType.WEIGHT_HISTORY)) {
			MeasurementList item = recordRepository.getWeightHistory();
			if (item != null) {
				RunningSession session = recordRepository.getCurrentSession();
				if (session != null) {
					WeightHistoryCodec record = new WeightHistoryCodec(
							session.getLoginId());
					record.write(item);
					result = record;
				}
			}
		} else {
			result = super.findRecord(key);
		}

		return result;
	}

	@Override
	protected ObjectStatusView findDirtySource() throws IOException,
			JSONException {
		ObjectStatusView result = null;
		// The base class's records are offered first, and the weight history only once the base
		// class has nothing left.
		result = super.findDirtySource();
		// Once loaded, cachedRecord stays non-null even when the history is clean, so later calls
		// return null until purgeRecord clears it. If the store returned null, the next call loads
		// again.
		if ((result == null) && (cachedRecord == null)) {
			cachedRecord = recordRepository.getWeightHistory();
			if (cachedRecord != null
					&& cachedRecord.isDirty()) {
				RunningSession session = recordRepository
						.getCurrentSession();
				if (session != null) {
					WeightHistoryCodec temp = new WeightHistoryCodec(
							session.getLoginId());
					temp.write(cachedRecord);
					result = temp;
				}
			}
		}
		return result;
	}

	@Override
	protected boolean mergeRecord(ObjectOptions properties) throws IOException,
			SyncException, JSONException {
		boolean result = false;
		DataType type = DataKeys.keyToType(properties.getPath());
		if ((type == DataType.WEIGHT_HISTORY)) {
			RunningSession session = recordRepository.getCurrentSession();
			if (session != null) {
				WeightHistoryCodec serverRecord = new WeightHistoryCodec(session.getLoginId());
				MeasurementList serverData = serverRecord
						.read((PropertyRecord) properties);
				MeasurementList record = recordRepository
						.getWeightHistory();
				// The local record keeps its own object but takes the server's version and, below,
				// its items; the server's delete flag changes nothing here.
				record.setVersion(serverData.getVersion());
				if (serverData.isDeleted()) {
				}
				// With no items on the server, false is returned and nothing is saved; the version
				// change stays in memory only.
				if(serverData.getItems() == null) {
					result = false;
				} else {
					for(Measurement weightItem : serverData.getItems()) {
						// Every item gets the current user id before the list replaces the local
						// items.
						weightItem.setUserId(userSettings3.getUserId());
					}
					record.setItems(serverData.getItems());
					result = recordRepository.saveWeightHistory(record);
				}
			}
		} else {
			result = super.mergeRecord(properties);
		}
		return result;
	}

	@Override
	protected boolean purgeRecord(String key) throws InterruptedException,
			ExecutionException, SyncException {
		boolean result = false;
		DataType type = DataKeys.keyToType(key);
		if ((type == DataType.WEIGHT_HISTORY)) {
			long sequenceNumber = super.fetchUsn(key, getRequestName());
			// Clearing the cache lets the next findDirtySource pass offer the weight history again
			// if it is dirty.
			cachedRecord = null;
			result = recordRepository.updateWeightUsn(sequenceNumber);
		} else {
			result = super.purgeRecord(key);
		}
		return result;
	}

	@Override
	public int getVersion() {
		// For example, a base count of 2 and a dirty weight history give 3; a clean or missing
		// history leaves 2.
		int result = super.getVersion();
		MeasurementList item = recordRepository.getWeightHistory();
		if (item != null && item.isDirty()) {
			result += 1;
		}
		return result;
	}

	@Override
	protected boolean addRecord(ObjectOptions options)
			throws IOException, SyncException, JSONException {
		boolean result = true;
		// Deleted server objects and unknown keys return true with nothing stored.
		if (!options.isDeleted()) {
			String key = options.getPath();
			if (DataKeys.isKnownKey(key)) {
				DataType type = DataKeys.keyToType(key);
				if (type == DataType.WEIGHT_HISTORY) {
					RunningSession session = recordRepository.getCurrentSession();
					if (session == null) {
                        result = false;
					} else {
						WeightHistoryCodec serverRecord = new WeightHistoryCodec(session.getLoginId());
						MeasurementList serverData = serverRecord
								.read((PropertyRecord) options);
						// The user id is set on the list itself and, below, on every item before
						// saving.
						serverData.setUserId(userSettings3.getUserId());
						if(serverData.getItems() == null) {
							result = false;
						} else {
							for(Measurement weightItem : serverData.getItems()) {
								weightItem.setUserId(userSettings3.getUserId());
							}
							result = recordRepository.saveWeightHistory(serverData);
						}
					}
				} else {
					result = super.addRecord(options);
				}
			}
		}
		return result;
	}

	@Override
	public boolean hasRecord(String key) {
		boolean result = false;
		DataType type = DataKeys.keyToType(key);
		if ((type == DataType.WEIGHT_HISTORY)) {
			// Answers true for the weight-history type without looking at the store.
			result = true;
		} else {
			result = super.hasRecord(key);
		}
		return result;
	}

}
