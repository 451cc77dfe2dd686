/*
 * Syncs voice stamp records between the local result store and the server object storage through
 * the sync hooks of its base handler. findDirtySource walks a stored cursor over all local records
 * and returns one record to upload per call; purgeRecord fetches the server sequence number for an
 * uploaded key and resets that cursor so the next walk starts over. getVersion counts the same
 * records that the walk would offer. Server-side changes come in through addRecord and
 * mergeRecord, and updateRecord records a new version and clears the dirty flag. Each hook acts
 * only on keys of type VOICE_STAMP.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectStatusView;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataKeys;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataType;
import jp.co.draratro.smarttrainer.btrainer.running.json.VoiceStampCodec;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.store.file.FileRecord;

import org.json.JSONException;

public class VoiceStampSyncer extends UserIconServerHandler {

	/**
	 * Cursor kept across findDirtySource calls; null means the next call builds a new one from the
	 * full record list.
	 */
	private Iterator<VoiceStampRecord> pendingIterator = null;
	private ResultStore2 voiceStampRepository;
	private ActivePlanStore userSettings;

	public VoiceStampSyncer(Context context) {
		super(context);
		voiceStampRepository = ManagerProvider.getResultStore2(context);
		userSettings = ManagerProvider.getActivePlanStore(context);
	}

	@Override
	protected boolean updateRecord(String key, long sequenceNumber,
			boolean reset) {
		boolean result = false;
		DataType type = DataKeys.keyToType(key);
		if ((type == DataType.VOICE_STAMP)) {
			VoiceStampRecord store = voiceStampRepository.getSplitByKey(key);
			// Stores the server sequence number as the local version and clears dirty; keys of any
			// other type return false.
			store.setVersion(sequenceNumber);
			store.setDirty(false);
			result = voiceStampRepository.saveSyncedSplit(store);
		}

		return result;
	}

	@Override
	protected ObjectStatusView findRecord(String key) throws IOException,
			JSONException {
		VoiceStampCodec result = null;
		DataType type = DataKeys.keyToType(key);
		if ((type == DataType.VOICE_STAMP)) {
			VoiceStampRecord item = voiceStampRepository.getSplitByKey(key);
			if (item != null) {
				VoiceStampCodec record = new VoiceStampCodec();
				record.write(item);
				result = record;
			}
		}

		return result;
	}

	@Override
	protected ObjectStatusView findDirtySource()
			throws com.draratro.csx.protocol.SyncException, SyncException, IOException,
			InterruptedException, ExecutionException, JSONException {
		ObjectStatusView result = null;
		
		if (isEnabled()) {
			// The iterator is built only once, so each later call goes on from where the previous
			// one stopped and never returns the same record twice.
			if (pendingIterator == null) {
				List<VoiceStampRecord> records = voiceStampRepository
						.getAllSplits();
				if (records == null) {
					// A null list leaves the cursor null, so the next call asks the store again.
					return result;
				}
				pendingIterator = records.iterator();
			}
			while (pendingIterator.hasNext()) {
				VoiceStampRecord item = pendingIterator.next();
				// Skips records that never reached the server (version 0) and are either deleted
				// or have no voice file on disk; getVersion applies the same test.
				if ((item.isDeleted() && item.getVersion() == 0)
						|| (!item.isDeleted() && item.getVersion() == 0 && !(new File(
								item.getVoiceFilePath())).exists())) {
					continue;
				}
				VoiceStampCodec temp = new VoiceStampCodec();
				temp.write(item);
				// A live record with usn 0 is new: the codec's path becomes its key, and it is
				// saved by id so later lookups by key find it.
				if (!temp.isDeleted() && temp.getUsn() == 0) {
					item.setKey(temp.getPath());
					voiceStampRepository.updateSplitGuid(item.getId(),
							temp.getPath());
				}
				result = temp;
				break;
			}
		}
		return result;
	}

	@Override
	protected boolean mergeRecord(ObjectOptions properties)
			throws IOException, InterruptedException,
			ExecutionException, SyncException, JSONException {
		boolean result = false;
		DataType type = DataKeys.keyToType(properties.getPath());
		if ((type == DataType.VOICE_STAMP)) {
			VoiceStampRecord store = voiceStampRepository.getSplitByKey(properties.getPath());
			store.setVersion(properties.getUsn());
			// A server deletion marks the local record deleted and not dirty and saves it. For a
			// live object only the in-memory version changes; nothing is saved and the result is
			// true.
			if (properties.isDeleted()) {
				store.setDeleted(true);
				store.setDirty(false);
				result = voiceStampRepository.saveSyncedSplit(store);
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected boolean purgeRecord(String key) throws InterruptedException,
			ExecutionException, SyncException {
		boolean result = false;
		DataType type = DataKeys.keyToType(key);
		if ((type == DataType.VOICE_STAMP)) {
			long sequenceNumber = super.fetchUsn(key, getRequestName());
			// Resetting the cursor makes the next findDirtySource call rescan every record, so the
			// updated state is seen.
			pendingIterator = null;
			result = voiceStampRepository.updateSplitId(key,
					sequenceNumber);
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public int getVersion() {
		// For example, with three records (deleted at version 0, live at version 5, live at
		// version 0 with its file missing), only the second is counted and 1 is returned.
		int result = 0;
		if (isEnabled()) {
			List<VoiceStampRecord> records = voiceStampRepository
					.getAllSplits();
			if (records != null) {
				for (VoiceStampRecord record : records) {
					if ((record.isDeleted() && record.getVersion() == 0)
							|| (!record.isDeleted() && record.getVersion() == 0 && !(new File(
									record.getVoiceFilePath())).exists())) {
						continue;
					}
					result++;
				}
			}
		}
		return result;
	}

	@Override
	protected boolean addRecord(ObjectOptions options)
			throws IOException, InterruptedException,
			ExecutionException, SyncException, JSONException {
		boolean result = true;
		// Deleted server objects and unknown keys return true with nothing stored; a known key of
		// another type returns false.
		if (!options.isDeleted()) {
			String key = options.getPath();
			if (DataKeys.isKnownKey(key)) {
				DataType type = DataKeys
						.keyToType(key);
				if (type == DataType.VOICE_STAMP) {
					VoiceStampCodec record = new VoiceStampCodec();
					VoiceStampRecord serverData = record
							.read((FileRecord) options);
					// A record read from the server gets the current user id before it is saved.
					serverData.setUserId(userSettings.getUserId());
					result = voiceStampRepository.saveSyncedSplit(serverData);
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	@Override
	public boolean hasRecord(String key) {
		// Returns true for other key types and false when no local record exists; otherwise it
		// marks the record deleted and not dirty, and the save result is returned.
		boolean result = true;
		DataType type = DataKeys.keyToType(key);
		if ((type == DataType.VOICE_STAMP)) {
			VoiceStampRecord item = voiceStampRepository.getSplitByKey(key);
			if (item == null) {
				return false;
			}
			item.setDeleted(true);
			item.setDirty(false);
			result = voiceStampRepository.saveSyncedSplit(item);
		}
		return result;
	}

}
