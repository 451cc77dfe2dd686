/*
 * Extends the profile sync handler with one more record type, the height history lap list kept in
 * the height record DAO. Each overridden hook maps the path or key to a DataType and handles only
 * HEIGHT_HISTORY itself, passing every other type to the superclass. Upload goes through
 * getVersion and findDirtySource, which read the list's dirty flag. Download goes through
 * addRecord and mergeRecord, which decode a PropertyRecord and save the result. updateRecord and
 * purgeRecord write a server usn back into the store, and pendingRecord is shared between
 * findDirtySource and purgeRecord.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.data.LapEntry;
import jp.co.draratro.smarttrainer.btrainer.running.data.LapList;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataKeys;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataType;
import jp.co.draratro.smarttrainer.btrainer.running.json.HeightHistoryCodec;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;

/**
 * Adds the height history record to the profile sync and passes every other key to the superclass.
 * The codec needs the current session's login id, so each path that builds one gives up when there is
 * no session.
 */
public class HeightHistorySync extends UserProfileSyncHandler {

    private HeightRecordDao heightStore;
    private ActivePlanStore userSettings;
    /**
     * List taken by findDirtySource. Once it is set, even to a clean list, findDirtySource stops
     * reading the store for it until purgeRecord resets it to null.
     */
    private LapList pendingRecord = null;

    /**
     * Both stores come from ManagerProvider with the same context the superclass receives.
     */
    public HeightHistorySync(Context context) {
        super(context);
        heightStore = ManagerProvider.getHeightRecordDao(context);
        userSettings = ManagerProvider.getActivePlanStore(context);
    }

    @Override
    protected boolean updateRecord(String path, long usn, boolean serverRequest) {
        DataType type = DataKeys.keyToType(path);
        if (type == DataType.HEIGHT_HISTORY) {
            LapList target = heightStore.getLapList();
            target.setVersion(usn);
            target.setDirty(false);
            boolean result = heightStore.saveLapList(target);
            return result;
        } else {
            return super.updateRecord(path, usn, serverRequest);
        }
    }

    /**
     * Returns null when there is no local list or no session, because the codec cannot be built
     * without the session login id.
     */
    @Override
    protected com.draratro.csx.storage.client.object.ObjectStatusView findRecord(String path) throws IOException, JSONException {
        DataType keyType = DataKeys.keyToType(path);
        com.draratro.csx.storage.client.object.ObjectStatusView result = null;
        if (keyType == DataType.HEIGHT_HISTORY) {
            LapList entry = heightStore.getLapList();
            if (entry == null) {
                result = null;
            } else {
                RunningSession sess = heightStore.getCurrentSession();
                if (sess == null) {
                    result = null;
                } else {
                    // The returned view is the codec itself, filled from the local list and keyed
                    // by the session login id.
                    result = new HeightHistoryCodec(sess.getLoginId());
                    ((HeightHistoryCodec) result).writeTo(entry);
                }
            }
        } else {
            result = super.findRecord(path);
        }
        return result;
    }

    @Override
    protected com.draratro.csx.storage.client.object.ObjectStatusView findDirtySource() throws IOException, JSONException {
        com.draratro.csx.storage.client.object.ObjectStatusView result = null;
        // The superclass's dirty records come first. The height list is only looked at once the
        // superclass has nothing left and no list has been taken yet.
        result = super.findDirtySource();
        if (result == null && pendingRecord == null) {
            pendingRecord = heightStore.getLapList();
            // A missing or clean list yields null but stays in pendingRecord, so later calls
            // return null for it without re-reading the store.
            if (pendingRecord != null && pendingRecord.isDirty()) {
                RunningSession sess = heightStore.getCurrentSession();
                if (sess == null) {
                    result = null;
                } else {
                    result = new HeightHistoryCodec(sess.getLoginId());
                    ((HeightHistoryCodec) result).writeTo(pendingRecord);
                }
            } else {
                result = null;
            }
        }
        return result;
    }

    @Override
    protected boolean mergeRecord(com.draratro.csx.storage.client.object.ObjectOptions object) throws IOException, SyncException,
            JSONException {
        DataType type = DataKeys.keyToType(object.getPath());
        if (type == DataType.HEIGHT_HISTORY) {
            // Decoding needs the login id, so without a session the merge reports false.
            RunningSession sess = heightStore.getCurrentSession();
            if (sess == null) {
                return false;
            }

            HeightHistoryCodec codec = new HeightHistoryCodec(sess.getLoginId());
            LapList retrieved = codec.readFrom((PropertyRecord) object);

            LapList target = heightStore.getLapList();
            // The local list keeps its identity and takes the remote version and laps, unlike
            // addRecord, which saves the decoded list as a new one.
            target.setVersion(retrieved.getVersion());

            if (retrieved.isDeleted()) {}
            // A remote list with null laps returns false before the laps are replaced or anything
            // is saved.
            if (retrieved.getLaps() == null) {
                return false;
            }
            for (LapEntry lap_Entry : retrieved.getLaps()) {
                // Every lap gets setHeight with the user id from the plan store before the remote
                // laps replace the local ones as a whole.
                lap_Entry.setHeight(userSettings.getUserId());
            }
            target.setLaps(retrieved.getLaps());

            return heightStore.saveLapList(target);
        }
        return super.mergeRecord(object);
    }

    @Override
    protected boolean purgeRecord(String path) throws InterruptedException, ExecutionException,
            SyncException {
        DataType type = DataKeys.keyToType(path);
        if (type == DataType.HEIGHT_HISTORY) {
            // Takes the usn the server holds for this path under this handler's request name.
            // pendingRecord is cleared so the next findDirtySource pass reads the list again, and
            // the usn is then stored through updateHeightUsn.
            long localUsn = super.fetchUsn(path, getRequestName());
            pendingRecord = null;
            return heightStore.updateHeightUsn(localUsn);
        } else {
            return super.purgeRecord(path);
        }
    }

    @Override
    public boolean hasRecord(String key) {
        // Every height history key counts as present, whether or not a local list exists.
        if (DataKeys.keyToType(key) == DataType.HEIGHT_HISTORY) {
            return true;
        } else {
            return super.hasRecord(key);
        }
    }

    @Override
    public int getVersion() {

        // Adds one to the superclass count when the local list is dirty; for example, 3 from the
        // superclass plus a dirty list gives 4.
        int count = super.getVersion();

        LapList target = heightStore.getLapList();

        if (target != null && target.isDirty()) {
            count++;
        }

        return count;
    }

    @Override
    protected boolean addRecord(com.draratro.csx.storage.client.object.ObjectOptions option) throws IOException, SyncException,
            JSONException {
        // Deleted objects and keys DataKeys does not know are reported as handled without storing
        // anything.
        if (option.isDeleted() || !DataKeys.isKnownKey(option.getPath())) {
            return true;
        }
        DataType type = DataKeys.keyToType(option.getPath());
        if (type == DataType.HEIGHT_HISTORY) {
            RunningSession sess = heightStore.getCurrentSession();
            if (sess == null) {
                return false;
            }
            HeightHistoryCodec codec = new HeightHistoryCodec(sess.getLoginId());
            LapList retrieved = codec.readFrom((PropertyRecord) option);
            // The decoded list takes the plan store's user id, which mergeRecord does not set
            // because it keeps the local list.
            retrieved.setUserId(userSettings.getUserId());
            if (retrieved.getLaps() == null) {
                return false;
            } else {
                for (LapEntry lap_Entry : retrieved.getLaps()) {
                    lap_Entry.setHeight(userSettings.getUserId());
                }

                // The decoded list itself is saved as the stored list, with every lap given
                // setHeight with the same user id.
                return heightStore.saveLapList(retrieved);
            }
        } else {
            return super.addRecord(option);
        }
    }
}
