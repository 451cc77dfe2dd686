/*
 * Acts as a static locator: each getter creates its implementation on the first call and returns
 * that same instance on every later call. The Context passed on the first call is the one the
 * instance is built with; contexts passed later are ignored. Each field is independent, so related
 * classes served under different interfaces are distinct objects with separate state, e.g. the
 * KeyProvider UdidStore and the DeviceInfoStore that extends UdidStore.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

public class ManagerProvider {

    private static ResultStore2 resultStore2;

    public static ResultStore2 getResultStore2(Context context) {
        if (resultStore2 == null) {
            // ResultStore2 is served by a WorkoutResultManager.
            resultStore2 = new WorkoutResultManager(context);
        }

        return resultStore2;
    }

    private static EncryptedUserStore encryptedUserStore;

    public static EncryptedUserStore getEncryptedUserStore(Context context) {
        if (encryptedUserStore == null) {
            encryptedUserStore = new EncryptedUserStore(context);
        }

        return encryptedUserStore;
    }

    private static SessionStore sessionStore;

    public static SessionStore getSessionStore(Context context) {
        if (sessionStore == null) {
            // The SessionStore interface is served by an AsicsPlanStore.
            sessionStore = new AsicsPlanStore(context);
        }

        return sessionStore;
    }

    private static HeightRecordDao heightRecordDao;

    public static HeightRecordDao getHeightRecordDao(Context context) {
        if (heightRecordDao == null) {
            // HeightRecordDao is served by a RunningDataStore.
            heightRecordDao = new RunningDataStore(context);
        }

        return heightRecordDao;
    }

    private static SettingsStore settingsStore;

    public static SettingsStore getSettingsStore(Context context) {
        if (settingsStore == null) {
            settingsStore = new AppSettingsStore(context);
        }

        return settingsStore;
    }

    private static WorkoutInfoStore workoutStore;

    public static WorkoutInfoStore getWorkoutStore(Context context) {
        if (workoutStore == null) {
            workoutStore = new WoppRepository(context);
        }

        return workoutStore;
    }

    private static KeyProvider keyProvider;

    public static KeyProvider getKeyProvider(Context context) {
        if (keyProvider == null) {
            keyProvider = new UdidStore(context);
        }

        return keyProvider;
    }

    private static ActivePlanStore activePlanStore;

    public static ActivePlanStore getActivePlanStore(Context context) {
        if (activePlanStore == null) {
            // ActivePlanStore is served by a UserPreferenceStore; the LogStore returned by
            // getBackupDataAccessor extends that class but is a separate instance.
            activePlanStore = new UserPreferenceStore(context);
        }

        return activePlanStore;
    }

    private static FirmwareChecker firmwareChecker;

    public static FirmwareChecker getFirmwareChecker(Context context) {
        if (firmwareChecker == null) {
            firmwareChecker = new FirmwareUpdateManager(context);
        }

        return firmwareChecker;
    }

    private static DurationStore durationStore;

    public static DurationStore getDurationStore(Context context) {
        if (durationStore == null) {
            // DurationStore is served by a UserIdStore.
            durationStore = new UserIdStore(context);
        }

        return durationStore;
    }

    private static BackupDataAccessor backupDataAccessor;

    public static BackupDataAccessor getBackupDataAccessor(Context context) {
        if (backupDataAccessor == null) {
            backupDataAccessor = new LogStore(context);
        }

        return backupDataAccessor;
    }

    private static DeviceInfoRepository deviceInfoRepository;

    public static DeviceInfoRepository getDeviceInfoRepository(Context context) {
        if (deviceInfoRepository == null) {
            deviceInfoRepository = new DeviceInfoStore(context);
        }

        return deviceInfoRepository;
    }

    private static ResultStore resultStore;

    public static ResultStore getResultStore(Context context) {
        if (resultStore == null) {
            resultStore = new RunningRecordStore(context);
        }

        return resultStore;
    }

    private static RecordStore recordStore;

    public static RecordStore getRecordStore(Context context) {
        if (recordStore == null) {
            // RecordStore is served by a WorkoutFinishCallback.
            recordStore = new WorkoutFinishCallback(context);
        }

        return recordStore;
    }

    private static SyncController syncController;

    public static SyncController getSyncController(Context context) {
        if (syncController == null) {
            // SyncController is served by a TokenStatusPreferenceStore.
            syncController = new TokenStatusPreferenceStore(context);
        }

        return syncController;
    }

    private static ProfileStore profileStore;

    public static ProfileStore getProfileStore(Context context) {
        if (profileStore == null) {
            profileStore = new ProfilePreferenceStore(context);
        }

        return profileStore;
    }

}
