/*
 * Gathers the app's startup and settings tasks behind one object. It owns a server communication
 * manager and a music controller, and after init it holds six stores obtained from
 * ManagerProvider. init must run before any method that uses a store, because those fields stay
 * null until then. prepareWorkout starts a version-table request and MyAsicsUrlTask in the
 * background, makes sure an active user id exists, then imports the initial setup.
 * copySpeechAssets checks the speech folder and starts a background copy when the folder is
 * incomplete, and release unbinds the server manager and music controller.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.DeviceInfoRepository;
import jp.co.draratro.smarttrainer.btrainer.running.asics.FirmwareChecker;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicController;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationManager;
import jp.co.draratro.smarttrainer.btrainer.running.receiver.JogAlarmBroadcastReceiver;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;
import jp.co.draratro.smarttrainer.platform.common.file.FileUtil;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;

public class RunningDataService extends HandlerHolder {
    /**
     * All six store fields are null until init fills them from ManagerProvider.
     */
    SessionStore sessionStore = null;
    ActivePlanStore activePlanStore = null;
    HeightRecordDao profileStore = null;
    FirmwareChecker firmwareChecker = null;
    SettingsStore settingsStore = null;
    DeviceInfoRepository deviceInfoRepository = null;

    /**
     * Set in init. MyAsicsUrlTask reads it to construct its follow-up CountryTask.
     */
    Context context;

    JogServerCommunicationManager serverApi;
    JogMusicController musicPlayer;

    public RunningDataService() {
        super();

        // Both objects are created here but bound only in init and unbound in release.
        this.serverApi = new JogServerCommunicationManager();

        this.musicPlayer = new JogMusicController();
    }

    // The speech assets are complete when the folder holds the expected file count and total size.
    private boolean hasSpeechFiles(File store) {
        if (store.exists()) {
            File[] files = FileUtil.listFiles(store);
            long totalSize = FileUtil.totalSize(files);

            return files.length == 576 && totalSize == 6176418L;
        }
        return false;
    }

    public void setWhatsNewShownVersion(int version) {
        settingsStore.setWhatsNewShownVersion(version);
    }

    public void setAutoUploadConfirmed(boolean confirmed) {
        settingsStore.setAutoUploadConfirmed(confirmed);
    }

    public boolean isAutoUploadConfirmed() {
        return settingsStore.isAutoUploadConfirmed();
    }

    public boolean prepareWorkout(Context context) {
        // Both background requests are started without waiting for them, so the method's result
        // does not depend on them.
        serverApi.requestCompatibleVersionTable(context);
        MyAsicsUrlTask task = new MyAsicsUrlTask(this, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // A negative id means there is no active user yet, so a new RunningSession is saved
        // through profileStore and its id becomes the active user id. If saving fails, the method
        // returns false without refreshing music or importing setup.
        if (activePlanStore.getUserId() < 0) {
            final RunningSession profile = new RunningSession();

            if (!profileStore.save(profile)) return false;

            activePlanStore.setActiveUserId(profile.getId());
        }
        // Music metadata is refreshed only when the auto-music-meta setting is on.
        if (settingsStore.isAutoMusicMeta()) {
            musicPlayer.refresh();
        }

        // The final result comes from importing the initial setup.
        return sessionStore.importInitialSetup();
    }

    public void scheduleAlarms(Context context) {
        JogAlarmBroadcastReceiver.setAlarms(context);
    }

    public boolean isAppUpdateAvailable() {
        return firmwareChecker.isUpdateAvailable();
    }

    public void copySpeechAssets(Context context) {
        File storage = AppStorage.getExternalFilesDirectory(context);

        // Nothing happens when external storage is unavailable or its directory cannot be created.
        if (storage != null && (storage.exists() || storage.mkdirs())) {
            File store = new File(storage, "speech");

            // An incomplete speech folder is deleted first, so the copy starts from empty.
            if (!hasSpeechFiles(store)) {
                FileUtil.deleteRecursively(store);

                // The copy runs on a new thread, so this method returns before it finishes. The
                // copier receives the parent storage path, not the speech folder.
                Thread thread = new Thread(new SpeechAssetCopier(this, context, storage.getAbsolutePath()));
                thread.start();
            }
        }
    }

    /**
     * True only if registered and at least one stored device's firmware is outdated; a null or
     * empty device list gives false.
     */
    public boolean isFirmwareUpdateAvailable() {
        if (!activePlanStore.isRegistered()) return false;

        final List<DeviceInfo> infos = deviceInfoRepository.getDeviceInfoList();

        if (infos != null && !infos.isEmpty()) {
            for (DeviceInfo device:infos) {
                // The serial number is converted to a string for the check, and the first outdated
                // device ends the loop with true.
                if (firmwareChecker.isFirmwareOutdated(String.valueOf(device.getSerialNumber()), device.getDeviceId(), device.getFirmwareVersion()))
                    return true;
            }
        }
        return false;
    }

    public int getWhatsNewShownVersion() {
        return settingsStore.getWhatsNewShownVersion();
    }

    @Override
    public void init(Context context) {
        this.context = context;

        // Both objects bound here were created in the constructor, and they are bound before the
        // stores are fetched.
        this.serverApi.bind(context);
        this.musicPlayer.bind(context);

        sessionStore = ManagerProvider.getSessionStore(context);
        activePlanStore = ManagerProvider.getActivePlanStore(context);
        profileStore = ManagerProvider.getHeightRecordDao(context);
        firmwareChecker = ManagerProvider.getFirmwareChecker(context);
        settingsStore = ManagerProvider.getSettingsStore(context);
        deviceInfoRepository = ManagerProvider.getDeviceInfoRepository(context);
    }

    @Override
    public void release(Context context) {
        // Unbinds the two objects bound in init; the store fields keep their references.
        serverApi.unbind(context);
        musicPlayer.unbind(context);

        super.release(context);
    }
}
