/*
 * Syncs locally stored favorite workouts (MY_TRAINING keys) with remote object storage as one link
 * in a chain of handlers. Each overridden hook checks the key's type with DataKeys.keyToType,
 * handles MY_TRAINING through WorkoutInfoStore and FavoriteWorkoutCodec, and passes any other key
 * to WeightHistorySyncer. findDirtySource offers the superclass's pending records first, then
 * walks a lazily built iterator over all stored workouts, one per call. purgeRecord clears that
 * iterator so the next search starts from a fresh list.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectStatusView;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.WorkoutInfoStore;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataKeys;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataType;
import jp.co.draratro.smarttrainer.btrainer.running.json.FavoriteWorkoutCodec;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class MyTrainingSyncHandler extends WeightHistorySyncer {

    private ActivePlanStore trainingSettings;
    private WorkoutInfoStore trainingStore;
    /**
     * Position in the workout list during a search for pending uploads. Null means the list is
     * reloaded on the next findDirtySource call; an exhausted iterator keeps yielding nothing
     * until purgeRecord resets it.
     */
    private Iterator<WorkoutInfo> trainingIterator = null;


    public MyTrainingSyncHandler(Context context) {
        super(context);
        trainingSettings = ManagerProvider.getActivePlanStore(context);
        trainingStore = ManagerProvider.getWorkoutStore(context);
    }

    @Override
    protected boolean updateRecord(String id, long usn, boolean modified) {
        // After a MY_TRAINING record is acknowledged, the stored workout takes the given usn as
        // its version and is no longer dirty; the modified flag is not used for this type.
        if (DataKeys.keyToType(id) == DataType.MY_TRAINING) {
            WorkoutInfo favoriteWorkout = trainingStore.getWorkoutInfoByKey(id);
            favoriteWorkout.setVersion(usn);
            favoriteWorkout.setDirty(false);
            return trainingStore.saveWorkoutInfo(favoriteWorkout);
        }

        return super.updateRecord(id, usn, modified);
    }

    @Override
    protected ObjectStatusView findRecord(String id) throws IOException, JSONException {
        if (DataKeys.keyToType(id) == DataType.MY_TRAINING) {
            WorkoutInfo favoriteWorkout = trainingStore.getWorkoutInfoByKey(id);
            if (favoriteWorkout == null)
                return null;
            FavoriteWorkoutCodec codec = new FavoriteWorkoutCodec();
            codec.writeTo(favoriteWorkout);
            return codec;
        }

        return super.findRecord(id);
    }

    @Override
    protected ObjectStatusView findDirtySource() throws IOException, JSONException {
        ObjectStatusView result = super.findDirtySource();

        if (result == null) {
            if (trainingIterator == null) {
                List<WorkoutInfo> list = trainingStore.getAllWorkouts();
                // An empty or null list leaves the iterator unset, so each later call queries the
                // store again.
                if (list == null || list.isEmpty())
                    return null;
                trainingIterator = list.iterator();
            }

            // Workouts are only examined once the superclass has nothing left. At most one workout
            // is returned per call, and the iterator stays after it, so repeated calls step
            // through the list.
            while (trainingIterator.hasNext()) {
                WorkoutInfo favoriteWorkout = trainingIterator.next();

                //skip if never uploaded but already deleted
                if (favoriteWorkout.isDeleted() && favoriteWorkout.getVersion() == 0)
                    continue;

                FavoriteWorkoutCodec record = new FavoriteWorkoutCodec();
                record.writeTo(favoriteWorkout);

                // A not deleted record without a version gets the record's key stored locally
                if (!record.isDeleted() && record.getUsn() == 0L) {
                    // Storing the codec's path as the key lets later findRecord, mergeRecord and
                    // updateRecord calls find this workout by the same key.
                    favoriteWorkout.setKey(record.getPath());
                    trainingStore.updateWorkoutKey(favoriteWorkout.getId(), record.getPath());
                }

                result = record;
                break;
            }
        }

        return result;
    }

    @Override
    protected boolean mergeRecord(ObjectOptions options) throws IOException, SyncException, JSONException {
        // Only selected fields are copied onto the stored workout with the same path. A deletion
        // marks it deleted and not dirty; otherwise name, description and time are replaced and
        // other stored fields stay as they were.
        if (DataKeys.keyToType(options.getPath()) == DataType.MY_TRAINING) {
            WorkoutInfo item = new FavoriteWorkoutCodec().readFrom((PropertyRecord) options);
            WorkoutInfo record = trainingStore.getWorkoutInfoByKey(options.getPath());
            record.setVersion(item.getVersion());

            if (item.isDeleted()) {
                record.setDeleted(true);
                record.setDirty(false);
                return trainingStore.saveWorkoutInfo(record);
            } else {
                record.setName(item.getName());
                record.setDescription(item.getDescription());
                record.setTime(item.getTime());
                return trainingStore.saveWorkoutInfo(record);
            }
        }

        return super.mergeRecord(options);
    }

    @Override
    protected boolean purgeRecord(String id) throws InterruptedException, ExecutionException, SyncException {
        if (DataKeys.keyToType(id) == DataType.MY_TRAINING) {
            // The version comes from the inherited fetchUsn for this key and request. Clearing the
            // iterator makes the next findDirtySource rebuild the list from the store.
            long version = super.fetchUsn(id, getRequestName());
            trainingIterator = null;
            return trainingStore.relinkWorkout(id, version);
        }

        return super.purgeRecord(id);
    }

    @Override
    public int getVersion() {
        // Adds one per stored workout that findDirtySource would offer, skipping deleted workouts
        // at version 0. Example: a superclass count of 2 with workouts (deleted, v0), (v5) and
        // (not deleted, v0) gives 4.
        int count = super.getVersion();

        List<WorkoutInfo> list = trainingStore.getAllWorkouts();
        if (list != null && !list.isEmpty()) {
            for (WorkoutInfo workout : list) {
                if (workout.isDeleted() && workout.getVersion() == 0)
                    continue;
                count ++;
            }
        }

        return count;
    }

    @Override
    protected boolean addRecord(ObjectOptions options) throws IOException, SyncException, JSONException {
        // Deleted records and unknown keys are accepted with true and nothing is stored; known
        // keys of other types go to the superclass.
        if(!options.isDeleted() && DataKeys.isKnownKey(options.getPath())){
            if (DataKeys.keyToType(options.getPath()) == DataType.MY_TRAINING) {
                WorkoutInfo favoriteWorkout = new FavoriteWorkoutCodec().readFrom((PropertyRecord) options);
                // The stored user id comes from the active plan store, not from the incoming record.
                favoriteWorkout.setUserId(trainingSettings.getUserId());
                return trainingStore.saveWorkoutInfo(favoriteWorkout);
            }

            return super.addRecord(options);
        }

        return true;
    }

    @Override
    public boolean hasRecord(String id) {
        // For a MY_TRAINING key this returns false when no workout has that key; otherwise it
        // marks the workout deleted and not dirty and returns the save result.
        if (DataKeys.keyToType(id) == DataType.MY_TRAINING) {
            WorkoutInfo fav = trainingStore.getWorkoutInfoByKey(id);
            if (fav == null)
                return false;
            fav.setDeleted(true);
            fav.setDirty(false);
            return trainingStore.saveWorkoutInfo(fav);
        }

        return super.hasRecord(id);
    }
}
