/*
 * Most values have a matching setter and getter. Auto log transfer and auto upload are instead
 * switched by enable and disable calls that take no argument. The first launch is stamped with the
 * current time and read back in milliseconds. isMeterUnit and isEulaNotAccepted have no setter in
 * this interface.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;

/**
 * Interface for app settings: typed accessors for units, music, uploads, notices and the guest
 * data state, plus the accepted EULA version by country.
 */
public interface SettingsStore {

    /**
     * The accepted EULA version by country, paired with setAcceptedEulaVersion below.
     */
    int getAcceptedEulaVersion(String key);

    /**
     * Auto log transfer has no boolean setter: this call and disableAutoTransferLogData switch it,
     * and isAutoTransferLogData reads it.
     */
    public void enableAutoTransferLogData();

    void setDefaultMusicTempo(int value);

    void setAcceptedEulaVersion(String key, int value);

    void setUnitDistanceType(DistanceUnit unit);

    void setUnitWeightType(WeightUnit weightUnit);

    /**
     * The guest data state is stored as a SyncState value.
     */
    void setGuestDataState(SyncState syncState);

    void setRunthroughComplete(boolean enabled);

    void setWhatsNewShownVersion(int version);

    void setLivingCountryCode(String language);

    void setAutoUploadConfirmed(boolean enabled);

    public boolean isMeterUnit();

    void setWorkoutAutoPause(int autoPause);

    void setNotificationEnabled(boolean enabled);

    public boolean isRunthroughComplete();

    public void disableAutoTransferLogData();

    void setMigratedVersion(int type);

    void setAutoMusicMeta(boolean enabled);

    public DistanceUnit getUnitDistanceType();

    void setHeartRateMusicTempo(boolean enabled);

    public WeightUnit getUnitWeightType();

    void setAvls(boolean enabled);

    void setDpc(boolean keepOn);

    public boolean isEulaNotAccepted();

    void setIswCompleted(boolean locked);

    public boolean isAutoTransferLogData();

    public boolean isAutoUploadEnabled();

    public boolean isAutoUploadConfirmed();

    public boolean isNotificationEnabled();

    public boolean isAutoMusicMeta();

    public boolean isHeartRateMusicTempo();
    /**
     * Takes no argument; getFirstLaunchMillis reads the stamp back as a long.
     */
    void setFirstLaunchNow();

    /**
     * Turns auto upload on; disableAutoUpload turns it off and isAutoUploadEnabled reads it.
     */
    void setAutoUploadEnabled();

    public boolean isAvls();

    public int getDefaultMusicTempo();

    public boolean isDpc();

    public int getWhatsNewShownVersion();

    public String getLivingCountryCode();

    public int getWorkoutAutoPause();

    int getMigratedVersion();

    public SyncState getGuestDataState();

    public boolean isIswCompleted();

    public long getFirstLaunchMillis();
    void disableAutoUpload();
}
