/*
 * Keeps the single local user profile, read through HeightRecordDao.getCurrentSession as a
 * RunningSession, in step with its USER_PROFILE record through UserProfileCodec. Its hooks handle
 * only profile keys and answer for other ids themselves without calling the superclass.
 * findDirtySource offers the profile at most once, caching it until purgeRecord clears the cache,
 * and getVersion reports 0 or 1.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectStatusView;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataKeys;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataType;
import jp.co.draratro.smarttrainer.btrainer.running.json.UserProfileCodec;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class UserProfileSyncHandler extends UserProfileServerHandler {
    private HeightRecordDao profileStore;
    private ActivePlanStore settings2;
    /**
     * Set on the first findDirtySource call whether or not the profile is dirty; while it is
     * non-null, findDirtySource returns null.
     */
    private RunningSession cachedProfile = null;

    public UserProfileSyncHandler(Context context) {
        super(context);
        profileStore = ManagerProvider.getHeightRecordDao(context);
        settings2 = ManagerProvider.getActivePlanStore(context);
    }

    @Override
    protected boolean updateRecord(String id, long usn, boolean modified) {
        // Every USER_PROFILE key maps to the one current profile, so the id itself is not used for
        // the lookup.
        if (DataKeys.keyToType(id) == DataType.USER_PROFILE) {
            RunningSession r = profileStore.getCurrentSession();
            r.setVersion(usn);
            r.setDirty(false);
            return profileStore.save(r);
        }

        return false;
    }

    @Override
    protected ObjectStatusView findRecord(String id) throws IOException, JSONException {
        if (DataKeys.keyToType(id) == DataType.USER_PROFILE) {
            RunningSession profile = profileStore.getCurrentSession();
            if (profile == null)
                return null;
            // The codec needs the stored profile's login id, so a local profile must exist before a
            // profile record can be written or read.
            UserProfileCodec codec = new UserProfileCodec(profile.getLoginId());
            codec.write(profile);
            return codec;
        }

        return null;
    }

    @Override
    protected ObjectStatusView findDirtySource() throws IOException, JSONException {
        UserProfileCodec result = null;

        // The profile is only offered once until it is purged
        if (cachedProfile == null) {
            // Example: a dirty profile is returned as a codec on the first call, and a second call
            // before purgeRecord returns null. If the profile was clean on the first call, later
            // edits are not offered until purgeRecord clears the cache.
            cachedProfile = profileStore.getCurrentSession();
            if (cachedProfile != null && cachedProfile.isDirty()) {
                result = new UserProfileCodec(cachedProfile.getLoginId());
                result.write(cachedProfile);
            }
        }

        return result;
    }

    @Override
    protected boolean mergeRecord(ObjectOptions options) throws IOException, SyncException, JSONException {
        if (DataKeys.keyToType(options.getPath()) == DataType.USER_PROFILE) {
            RunningSession record = profileStore.getCurrentSession();
            if (record != null) {
                // Returns false when no local profile exists. Otherwise it copies the version plus
                // name, birthday, country, gender, both heart rates and step study JSON onto the
                // stored profile.
                RunningSession item = new UserProfileCodec(record.getLoginId()).read((PropertyRecord) options);
                record.setVersion(item.getVersion());
                if (item.isDeleted()) {
                }
                record.setName(item.getName());
                record.setBirthday(item.getBirthday());
                record.setCountryCode(item.getCountryCode());
                record.setGender(item.getGender());
                record.setMaxHeartRate(item.getMaxHeartRate());
                record.setRestingHeartRate(item.getRestingHeartRate());
                record.setStepStudyJson(item.getStepStudyJson());

                return profileStore.save(record);
            }
        }

        return false;
    }

    @Override
    protected boolean purgeRecord(String id) throws InterruptedException, ExecutionException, SyncException {
        if (DataKeys.keyToType(id) == DataType.USER_PROFILE) {
            // Clearing cachedProfile lets the next findDirtySource read the profile again.
            long version = super.fetchUsn(id, getRequestName());
            cachedProfile = null;
            return profileStore.updateUsn(version);
        }

        return false;
    }

    @Override
    public int getVersion() {
        RunningSession profile = profileStore.getCurrentSession();
        // Counts only this profile and leaves out the superclass.
        return (profile != null && profile.isDirty()) ? 1 : 0;
    }

    @Override
    protected boolean addRecord(ObjectOptions options) throws IOException, SyncException, JSONException {
        if(!options.isDeleted() && DataKeys.isKnownKey(options.getPath())){
            if (DataKeys.keyToType(options.getPath()) == DataType.USER_PROFILE) {
                RunningSession record = profileStore.getCurrentSession();
                // Returns false when no local profile exists, since its login id is needed to decode
                // the incoming record.
                if (record == null)
                    return false;

                RunningSession result = new UserProfileCodec(record.getLoginId()).read((PropertyRecord) options);
                // The decoded record replaces the stored profile after taking the active plan
                // store's user id. A known key of another type returns false, while deleted or
                // unknown records return true.
                result.setUserId(settings2.getUserId());

                return profileStore.save(result);
            }

            return false;
        }

        return true;
    }

    @Override
    public boolean hasRecord(String id) {
        if (DataKeys.keyToType(id) != DataType.USER_PROFILE) {
        }

        // Reports true for any id without looking at the store.
        return true;
    }
}
