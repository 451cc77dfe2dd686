/*
 * Stores app-wide settings as single preference keys through one PreferenceStore. Each setter
 * writes one key, and each getter reads it back with a fixed default for when the key was never
 * written. Enum settings are stored as ordinals, so the order of the DistanceUnit, WeightUnit and
 * SyncState constants is part of the stored format. Changing the guest data state compares it with
 * the stored value and sends a broadcast through the BaseManager context only on a change into
 * SIGN_IN or SIGN_OUT. EULA acceptance is kept both as a global flag and as per-country version
 * keys, and writing a country version also sets the flag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;
import android.content.Intent;

import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;
import jp.co.draratro.smarttrainer.btrainer.running.util.EnumUtil;
import jp.co.draratro.smarttrainer.platform.preferences.PreferenceStore;

public class AppSettingsStore extends BaseManager implements SettingsStore {

    /**
     * Every read and write in this class goes through this store, so key strings must match
     * exactly between each setter and its getter.
     */
    private final PreferenceStore preferences;

    public AppSettingsStore(Context context) {
        super(context);
        preferences = new PreferenceStore(context);
    }

    @Override
    public void setUnitDistanceType(jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit unitDistanceType) {
        // Only the ordinal is stored, so inserting or reordering DistanceUnit constants changes
        // which unit an already stored number means.
        preferences.putInt("KEY_CONFIGURE_UNIT_DISTANCE_TYPE", unitDistanceType.ordinal());
    }

    @Override
    public jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit getUnitDistanceType() {
        // The ordinal is mapped back to a constant by EnumUtil, and the meter ordinal is used when
        // the key has never been written.
        return (jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit) EnumUtil.getEnumConstant(
                jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit.class,
                preferences.getInt("KEY_CONFIGURE_UNIT_DISTANCE_TYPE",
                        jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit.meter.ordinal()));
    }

    @Override
    public boolean isMeterUnit() {
        // Returns true both when meter was stored and when nothing was stored yet, because the
        // getter defaults to meter.
        return (getUnitDistanceType() == jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit.meter);
    }

    @Override
    public void setUnitWeightType(jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit unitWeightType) {
        preferences.putInt("KEY_CONFIGURE_UNIT_WEIGHT_TYPE", unitWeightType.ordinal());
    }

    @Override
    public jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit getUnitWeightType() {
        // Defaults to the kg ordinal when unset, and is mapped back the same way as the distance
        // unit.
        return (jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit) EnumUtil.getEnumConstant(
                jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit.class,
                preferences.getInt("KEY_CONFIGURE_UNIT_WEIGHT_TYPE",
                        jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit.kg.ordinal()));
    }

    @Override
    public void setDefaultMusicTempo(int defaultMusicTempo) {
        preferences.putInt("KEY_CONFIGURE_DEFAULT_MUSIC_TEMPO_V2", defaultMusicTempo);
    }

    @Override
    public int getDefaultMusicTempo() {
        // Returns 0 when no tempo has been saved, so callers cannot tell an explicit 0 from an
        // unset value.
        return preferences.getInt("KEY_CONFIGURE_DEFAULT_MUSIC_TEMPO_V2", 0);
    }

    @Override
    public void setRunthroughComplete(boolean isComplete) {
        preferences.putBoolean("KEY_APP_RUNTHROUGH_COMPLETE", isComplete);
    }

    @Override
    public boolean isRunthroughComplete() {
        return preferences.getBoolean("KEY_APP_RUNTHROUGH_COMPLETE", false);
    }

    @Override
    public void setGuestDataState(SyncState guestDataState) {
        // The old state must be read before the write, otherwise the comparison below would always
        // see the new value and no broadcast would be sent.
        SyncState previous = getGuestDataState();
        preferences.putInt("KEY_CONFIGURE_MOVE_GUEST_USER_DATA", guestDataState.ordinal());

        // Broadcasts only on a transition: writing SIGN_IN twice sends one broadcast, and states
        // other than SIGN_IN or SIGN_OUT send none.
        if (guestDataState == SyncState.SIGN_IN
                && previous != SyncState.SIGN_IN) {
            super.sendBroadcast(new Intent("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_CHANGE_STATE_SIGN_IN"));
        } else if (guestDataState == SyncState.SIGN_OUT
                && previous != SyncState.SIGN_OUT) {
            super.sendBroadcast(new Intent("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_CHANGE_STATE_SIGN_OUT"));
        }
    }

    @Override
    public boolean isEulaNotAccepted() {

        // Reports not accepted only when the global flag is false and the unsuffixed version key
        // is 0; setAcceptedEulaVersion sets the flag, so any recorded country acceptance makes
        // this false.
        boolean eulaAccepted = preferences.getBoolean("KEY_APP_EULA_ACCEPTED", false);
        int acceptedEulaVersion = preferences.getInt("KEY_APP_ACCEPTED_EULA_VERSION", 0);
        return (!eulaAccepted && acceptedEulaVersion == 0);
    }

    @Override
    public int getAcceptedEulaVersion(String deviceCountryIso) {
        // A null country reads as 0, and the setter ignores null, so acceptance is never recorded
        // or found without a country code.
        if (deviceCountryIso != null) {
            // The key is built per country, e.g. country "JP" reads
            // "KEY_APP_ACCEPTED_EULA_VERSION_JP", so each country tracks its own version.
            return preferences.getInt("KEY_APP_ACCEPTED_EULA_VERSION_" + deviceCountryIso, 0);
        }
        return 0;
    }

    @Override
    public void setAcceptedEulaVersion(String deviceCountryIso, int acceptedEulaVersion) {
        if (deviceCountryIso != null) {
            preferences.putInt("KEY_APP_ACCEPTED_EULA_VERSION_" + deviceCountryIso, acceptedEulaVersion);
            // Runs only after the per-country version is written, so the global flag is never set
            // for a null country.
            setEulaAccepted();
        }
    }

    @Override
    public int getWhatsNewShownVersion() {
        // A never-written key reads as 1000, not 0.
        return preferences.getInt("KEY_APP_WHATS_NEW_SHOWN_VERSION", 1000);
    }

    @Override
    public void setWhatsNewShownVersion(int whatsNewShownVersion) {
        preferences.putInt("KEY_APP_WHATS_NEW_SHOWN_VERSION", whatsNewShownVersion);
    }

    @Override
    public int getWorkoutAutoPause() {
        // Defaults to -1 when auto pause was never configured, which is distinct from any value a
        // caller stored unless it stored -1.
        return preferences.getInt("KEY_CONFIGURE_WORKOUT_AUTO_PAUSE", -1);
    }

    @Override
    public void setWorkoutAutoPause(int autoPause) {
        preferences.putInt("KEY_CONFIGURE_WORKOUT_AUTO_PAUSE", autoPause);
    }

    @Override
    public void enableAutoTransferLogData() {
        preferences.putBoolean("KEY_CONFIGURE_AUTO_TRANSFER_LOG_DATA", true);
    }

    @Override
    public void disableAutoTransferLogData() {
        preferences.putBoolean("KEY_CONFIGURE_AUTO_TRANSFER_LOG_DATA", false);
    }

    @Override
    public boolean isAutoTransferLogData() {
        return preferences.getBoolean("KEY_CONFIGURE_AUTO_TRANSFER_LOG_DATA", false);
    }

    @Override
    public void setFirstLaunchNow() {
        // Overwrites the previous timestamp on each call, so callers must call it only once;
        // getFirstLaunchMillis returns 0 until it has been called.
        preferences.putLong("KEY_FIRST_LAUNCH_DATE_TIME_MILLIS", System.currentTimeMillis());
    }

    @Override
    public long getFirstLaunchMillis() {
        return preferences.getLong("KEY_FIRST_LAUNCH_DATE_TIME_MILLIS", 0L);
    }

    @Override
    public void setAutoUploadEnabled() {
        preferences.putBoolean("KEY_CONFIGURE_AUTO_UPLOAD", true);
    }

    @Override
    public boolean isAutoUploadEnabled() {
        // Defaults to true, so auto upload counts as enabled until disableAutoUpload has been
        // called.
        return preferences.getBoolean("KEY_CONFIGURE_AUTO_UPLOAD", true);
    }

    @Override
    public void disableAutoUpload() {
        preferences.putBoolean("KEY_CONFIGURE_AUTO_UPLOAD", false);
    }

    @Override
    public void setAutoUploadConfirmed(boolean autoUploadConfirmed) {
        preferences.putBoolean("KEY_CONFIGURE_AUTO_UPLOAD_CONFIRMED", autoUploadConfirmed);
    }

    @Override
    public boolean isAutoUploadConfirmed() {
        return preferences.getBoolean("KEY_CONFIGURE_AUTO_UPLOAD_CONFIRMED", false);
    }

    @Override
    public void setMigratedVersion(int migratedVersion) {
        preferences.putInt("KEY_CONFIGURE_MIGRATED_VERSION", migratedVersion);
    }

    @Override
    public int getMigratedVersion() {
        return preferences.getInt("KEY_CONFIGURE_MIGRATED_VERSION", 0);
    }

    @Override
    public SyncState getGuestDataState() {
        // An unwritten key yields ordinal 0, which is the first SyncState constant; a stored
        // ordinal outside the enum's range falls back to SIGN_OUT.
        int ordinal = preferences.getInt("KEY_CONFIGURE_MOVE_GUEST_USER_DATA", 0);
        if (ordinal >= 0 && ordinal < SyncState.values().length) {
            return SyncState.values()[ordinal];
        }
        return SyncState.SIGN_OUT;
    }

    @Override
    public void setNotificationEnabled(boolean notificationEnabled) {
        preferences.putBoolean("KEY_CONFIGURE_NOTIFICATION", notificationEnabled);
    }

    @Override
    public boolean isNotificationEnabled() {
        // Defaults to true when never set, as do the music meta and heart-rate tempo flags below.
        return preferences.getBoolean("KEY_CONFIGURE_NOTIFICATION", true);
    }

    @Override
    public void setAutoMusicMeta(boolean autoMusicMeta) {
        preferences.putBoolean("KEY_CONFIGURE_AUTO_MUSIC_META", autoMusicMeta);
    }

    @Override
    public boolean isAutoMusicMeta() {
        return preferences.getBoolean("KEY_CONFIGURE_AUTO_MUSIC_META", true);
    }

    @Override
    public void setHeartRateMusicTempo(boolean heartRateMusicTempo) {
        preferences.putBoolean("KEY_CONFIGURE_HEART_RATE_MUSIC_TEMPO", heartRateMusicTempo);
    }

    @Override
    public boolean isHeartRateMusicTempo() {
        return preferences.getBoolean("KEY_CONFIGURE_HEART_RATE_MUSIC_TEMPO", true);
    }

    @Override
    public void setLivingCountryCode(String livingCountryCode) {
        preferences.putString("KEY_APP_LIVING_COUNTRY_CODE", livingCountryCode);
    }

    @Override
    public String getLivingCountryCode() {
        // Returns null when no country has been saved.
        return preferences.getString("KEY_APP_LIVING_COUNTRY_CODE", null);
    }

    @Override
    public void setAvls(boolean avls) {
        preferences.putBoolean("KEY_CONFIGURE_AVLS", avls);
    }

    @Override
    public boolean isAvls() {
        return preferences.getBoolean("KEY_CONFIGURE_AVLS", false);
    }

    @Override
    public void setDpc(boolean dpc) {
        preferences.putBoolean("KEY_CONFIGURE_DPC", dpc);
    }

    @Override
    public boolean isDpc() {
        return preferences.getBoolean("KEY_CONFIGURE_DPC", false);
    }

    @Override
    public void setIswCompleted(boolean iswCompleted) {
        // This key is lowercase unlike the others; preference keys are case-sensitive, so it must
        // stay exactly as written to keep stored values readable.
        preferences.putBoolean("key_app_isw_completed", iswCompleted);
    }

    @Override
    public boolean isIswCompleted() {
        return preferences.getBoolean("key_app_isw_completed", false);
    }

    /**
     * Called only from setAcceptedEulaVersion, and it makes isEulaNotAccepted return false from
     * then on.
     */
    private void setEulaAccepted() {
        preferences.putBoolean("KEY_APP_EULA_ACCEPTED", true);
    }

}
