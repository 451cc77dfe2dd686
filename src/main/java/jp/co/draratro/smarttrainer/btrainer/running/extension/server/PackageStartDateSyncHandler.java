/*
 * Extends the favorite-workout sync chain with PACKAGE_START_DATE records, stored as TrainingLog
 * entries in SessionStore and encoded with WorkoutPlanCodec. Each hook handles its own key type
 * and passes any other to MyTrainingSyncHandler, which in turn defers to its superclass.
 * findDirtySource offers every superclass record first, then steps through the store's dirty plan
 * entries one per call. It keeps its own iterator, which purgeRecord resets.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectStatusView;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataKeys;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataType;
import jp.co.draratro.smarttrainer.btrainer.running.json.WorkoutPlanCodec;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.TrainingLog;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class PackageStartDateSyncHandler extends MyTrainingSyncHandler {

    private SessionStore packageStore;
    private HeightRecordDao userStore;
    private ActivePlanStore settingsStore;
    /**
     * Kept apart from the superclass's workout iterator, so each level resumes its own list; null
     * forces a reload from getDirtyPlanEntries.
     */
    private Iterator<TrainingLog> packageIterator = null;


    public PackageStartDateSyncHandler(Context context) {
        super(context);
        packageStore = ManagerProvider.getSessionStore(context);
        userStore = ManagerProvider.getHeightRecordDao(context);
        settingsStore = ManagerProvider.getActivePlanStore(context);
    }

    @Override
    protected boolean updateRecord(String id, long usn, boolean modified) {
        // Looks up the entry by name using the record key, then records the acknowledged usn and
        // clears the dirty flag.
        if (DataKeys.keyToType(id) == DataType.PACKAGE_START_DATE) {
            TrainingLog record = packageStore.getEntryByName(id);
            record.setVersion(usn);
            record.setDirty(false);

            return packageStore.saveSyncedEntry(record);
        }

        return super.updateRecord(id, usn, modified);
    }

    @Override
    protected ObjectStatusView findRecord(String id) throws IOException, JSONException {
        if (DataKeys.keyToType(id) == DataType.PACKAGE_START_DATE) {
            TrainingLog item = packageStore.getEntryByName(id);
            if (item == null)
                return null;
            WorkoutPlanCodec codec = new WorkoutPlanCodec();
            codec.write(item);
            return codec;
        }

        return super.findRecord(id);
    }

    @Override
    protected ObjectStatusView findDirtySource() throws IOException, JSONException {
        ObjectStatusView result = super.findDirtySource();

        // Only reached when no superclass record remains, so package entries are offered after
        // workouts and the records of the levels above.
        if (result == null) {
            if (packageIterator == null) {
                List<TrainingLog> list = packageStore.getDirtyPlanEntries();
                if (list == null || list.isEmpty())
                    return null;
                packageIterator = list.iterator();
            }

            while (packageIterator.hasNext()) {
                TrainingLog item = packageIterator.next();

                //skip if never uploaded but already deleted
                if (item.isDeleted() && item.getVersion() == 0)
                    continue;

                WorkoutPlanCodec record = new WorkoutPlanCodec();
                record.write(item);

                // A not deleted item without a version gets the record's key stored locally
                if (!item.isDeleted() && item.getVersion() == 0) {
                    // The key is set on the in-memory entry and also saved in the store by id, so
                    // later lookups by name with this key find the entry.
                    item.setKey(record.getPath());
                    packageStore.updateKey(item.getId(), record.getPath());
                }

                result = record;
                break;
            }
        }

        return result;
    }

    @Override
    protected boolean mergeRecord(ObjectOptions options) throws IOException, SyncException, JSONException {
        if (DataKeys.keyToType(options.getPath()) == DataType.PACKAGE_START_DATE) {
            TrainingLog item = new WorkoutPlanCodec().read((PropertyRecord) options);
            // A deletion only sets the deleted flag and leaves the dirty flag as stored, unlike
            // the workout handler. Otherwise end time, start time and title are copied from the
            // incoming record.
            TrainingLog record = packageStore.getEntryByName(options.getPath());
            record.setVersion(item.getVersion());

            if (item.isDeleted()) {
                record.setDeleted(true);
                return packageStore.saveSyncedEntry(record);
            } else {
                record.setEndTime(item.getEndTime());
                record.setStartTime(item.getStartTime());
                record.setTitle(item.getTitle());

                return packageStore.saveSyncedEntry(record);
            }
        }

        return super.mergeRecord(options);
    }

    @Override
    protected boolean purgeRecord(String id) throws InterruptedException, ExecutionException, SyncException {
        if (DataKeys.keyToType(id) == DataType.PACKAGE_START_DATE) {
            // Resetting packageIterator leaves the superclass iterator alone; that one is cleared
            // only when purgeRecord runs for a MY_TRAINING key.
            long usn = super.fetchUsn(id, getRequestName());
            packageIterator = null;
            return packageStore.updateEntry(id, usn);
        }

        return super.purgeRecord(id);
    }

    @Override
    public int getVersion() {
        // Adds one per dirty plan entry and skips deleted entries at version 0, the same filter
        // findDirtySource uses. Example: a superclass count of 4 plus entries (deleted, v0) and
        // (v3) gives 5.
        int count = super.getVersion();

        for (TrainingLog item : packageStore.getDirtyPlanEntries()) {
            if (item.isDeleted() && item.getVersion() == 0)
                continue;
            count ++;
        }

        return count;
    }

    @Override
    protected boolean addRecord(ObjectOptions options) throws IOException, SyncException, JSONException {
        if (!options.isDeleted() && DataKeys.isKnownKey(options.getPath())){
            if (DataKeys.keyToType(options.getPath()) == DataType.PACKAGE_START_DATE) {
                TrainingLog result = new WorkoutPlanCodec().read((PropertyRecord) options);
                // The user id is taken from the active plan store rather than the incoming record.
                result.setUserId(settingsStore.getUserId());
                return packageStore.saveSyncedEntry(result);
            }

            return super.addRecord(options);
        }

        return true;
    }

    @Override
    public boolean hasRecord(String id) {
        // As in the workout handler, a found entry is marked deleted and not dirty; a missing
        // entry yields false.
        if (DataKeys.keyToType(id) == DataType.PACKAGE_START_DATE) {
            TrainingLog record = packageStore.getEntryByName(id);
            if (record == null)
                return false;
            record.setDeleted(true);
            record.setDirty(false);

            return packageStore.saveSyncedEntry(record);
        }

        return super.hasRecord(id);
    }
}
