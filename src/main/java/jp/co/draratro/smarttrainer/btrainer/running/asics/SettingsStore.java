package jp.co.draratro.smarttrainer.btrainer.running.asics;

import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;

/**
 * Interface for app settings: typed accessors for units, sound, GPS, display and sync state, plus
 * generic int values by key.
 */
public interface SettingsStore {

    /**
     * Generic int read by key, paired with setIntValue below.
     */
    int getIntValue(String key);

    public void resetDefaults();

    void setBrightness(int value);

    void setIntValue(String key, int value);

    void setDistanceUnit(DistanceUnit unit);

    void setWeightUnit(WeightUnit weightUnit);

    void setSyncState(SyncState syncState);

    void setSoundEnabled(boolean enabled);

    void setVolume(int volume);

    void setLanguage(String language);

    void setGpsEnabled(boolean enabled);

    public boolean isSoundEnabled();

    void setStartDelay(int seconds);

    void setAutoPause(boolean enabled);

    public boolean isGpsEnabled();

    public void clearLastSync();

    void setGoalType(int type);

    void setHeartRateEnabled(boolean enabled);

    public DistanceUnit getDistanceUnit();

    void setVoiceGuide(boolean enabled);

    public WeightUnit getWeightUnit();

    void setVibrationEnabled(boolean enabled);

    void setKeepScreenOn(boolean keepOn);

    public boolean isAutoPause();

    void setLocked(boolean locked);

    public boolean isHeartRateEnabled();

    public boolean isVoiceGuide();

    public boolean isVibrationEnabled();

    public boolean isKeepScreenOn();

    public boolean isLocked();

    public boolean isMusicEnabled();

    public boolean isAutoMusicMeta();

    /**
     * Tutorial state has a clear and a mark operation but no getter here.
     */
    void clearTutorial();

    void markTutorialShown();

    public boolean isSyncEnabled();

    public int getBrightness();

    public boolean isAutoLap();

    public int getVolume();

    public String getLanguage();

    public int getStartDelay();

    int getGoalType();

    public SyncState getSyncState();

    public boolean isShowSplits();

    public long getLastSyncTime();

    /**
     * clearAll is declared separately from resetDefaults; neither returns a value to report
     * failure.
     */
    void clearAll();
}
