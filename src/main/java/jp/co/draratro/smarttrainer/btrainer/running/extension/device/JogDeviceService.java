/*
 * Adapts a generic Bluetooth device service to one running-trainer model and turns its callbacks
 * into a workout state machine. The device's pause, resume, start, stop and plan-step events move
 * activityState and lastSate, and several pending flags hold a state string, state flag or
 * device-state request until the next string or int command arrives. While the state allows it,
 * the service also records GPS points and pause intervals, smooths sensor speed and counts tone
 * samples. During log retrieval it writes incoming packets to files and parses finished logs into
 * summaries keyed by name. initWorkoutData must run before those retrieval callbacks, and
 * clearWorkoutData nulls their collections again. It also exchanges an encrypted user profile with
 * the device and reports events as dialogs in the foreground or as notifications otherwise.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.telephony.PhoneStateListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.draratro.smarttrainer.btrainer.running.JogApplication;
import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.Measurement;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea.RecordingReader;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea.ScrSentence;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.MusicManager;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.JogWorkoutConfig;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.JogWorkoutPlanFactory;
import jp.co.draratro.smarttrainer.btrainer.running.auth.DeviceFeatureChecker;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.asics.BackupDataAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.KeyProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationEvent;
import jp.co.draratro.smarttrainer.btrainer.running.notification.TrainerNotifications;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.DeviceSimpleMessageDialogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.LauncherActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.BatteryLevelUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.RollingAverage;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.device.DeviceController;
import jp.co.draratro.smarttrainer.platform.device.DeviceHandler;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.DeviceProfile;
import jp.co.draratro.smarttrainer.platform.device.PowerState;
import jp.co.draratro.smarttrainer.platform.device.bluetooth.BluetoothDeviceService;
import jp.co.draratro.smarttrainer.platform.device.comm.CommandEvent;
import jp.co.draratro.smarttrainer.platform.device.tempo.BpmTable;
import jp.co.draratro.smarttrainer.platform.device.tempo.TwelveToneBuffer;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutCommand;
import jp.co.draratro.smarttrainer.platform.music.ContentListener;
import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;
import jp.co.draratro.smarttrainer.platform.notification.NotificationHelper;
import jp.co.draratro.smarttrainer.platform.notification.NotificationSpec;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;
import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;

public class JogDeviceService extends BluetoothDeviceService {

    /**
     * Only device class accepted by matchesDevice; the comparison is exact and case-sensitive, and
     * postStringPair forwards nothing for any other class.
     */
    private static final String DEVICE_NAME = "SSE-BTR1";

    /**
     * Window size handed to the speed RollingAverage, so velocity is built from up to five recent
     * speed samples.
     */
    private static final int COUNT_OF_WARMING_UP_SAMPLE = 5;

    /**
     * Created and initialised in onCreate, and released and nulled in onDestroy. It decides which
     * optional settings configureDevice requests, whether auto-pause is sent with plan strings,
     * and whether a BPM list or action log follows a profile.
     */
    private DeviceFeatureChecker featureChecker;

    private UserSettings userSettings;

    /**
     * Initialised in onCreate and released in onDestroy.
     */
    ServerBridge serverBridge;

    /**
     * Feeds the velocity that applySensorData sets. It is reset with the sensor data in resetState
     * and onConnected, so a new workout or connection does not average in old speeds.
     */
    private RollingAverage mSpeedEst = new RollingAverage(COUNT_OF_WARMING_UP_SAMPLE);

    /**
     * One instance is reused for every reading. applySensorData mutates it and passes the same
     * object on to onSensorReading, so a receiver that keeps the reference sees later changes.
     */
    private JogSensorData mSensorData = new JogSensorData();

    private MusicManager mMusicManager;

    /** Workout active */
    private boolean isWorkoutActive = false;

    /**
     * Set by sendStateFlag(active=true) together with currentSession. The next onStringEvent sends
     * the deferred state flag through the base class instead of parsing a plan step, then clears
     * the flag.
     */
    private boolean isStateStringPending = false;

    /**
     * Set by notifyStateLong and notifyStateTimed. The next call to sendStateString only clears it
     * and does nothing else, so the string that follows a pause or resume does not drive a state
     * change.
     */
    private boolean isCommandPending = false; // for ignore StateString

    /** Finished workout whose state flag still has to be sent */
    private boolean isFinishPending = false;

    /**
     * Set by the createDeviceState override instead of acting at once. The next onStringEvent
     * calls the base createDeviceState and clears it.
     */
    private boolean isStopWorkoutPending;

    /**
     * Set in onServiceStop and cleared in disconnect. While it is true, canStart returns false
     * whatever the base class says.
     */
    private boolean isServiceStopPending = false;

    /**
     * Appended from device callbacks and copied by getLocationPoints, so the list is wrapped for
     * synchronized access. resetState clears it in place rather than replacing it.
     */
    private List<GpsPoint> gpsPoints = Collections
            .synchronizedList(new ArrayList<GpsPoint>());

    /**
     * Closed pauses are added here by notifyStateTimed and onWorkoutStopped; getPauseRecords hands
     * out a copy.
     */
    private List<PauseRecord> pauseRecords = Collections
            .synchronizedList(new ArrayList<PauseRecord>());

    /**
     * Opened in onStringIntIntEvent for a file announced by the device. notifyDataPacket writes
     * into it through logWriter, and closeLogStreams closes it and nulls it.
     */
    private FileOutputStream logFileStream;

    /**
     * Buffered writer over logFileStream. Packets are written only while it is non-null, so after
     * closeLogStreams or a failed open, incoming data is not stored.
     */
    private BufferedOutputStream logWriter;

    /**
     * Address from the start intent. It is stored only when both address and name extras are
     * present, and it is used once and then nulled in onHandleCommand.
     */
    private String pendingAddress = null;

    /**
     * Device name stored with pendingAddress and cleared along with it after the connection
     * attempt.
     */
    private String addressDevice = null;

    /**
     * Set by onStart and startLogRetrieval. It is cleared in onConnected and when another user's
     * profile is found. It gates handleWorkoutToggle and onMyProfile, and whether onIntCommand
     * calls onConnected.
     */
    private boolean isRunning = false;

    /**
     * Set by connect(). The next onIntCommand consumes it, calls onWake and returns before any
     * profile, finish-flag or log-transfer handling.
     */
    private boolean needOnWake = false;

    /**
     * Last table delivered by onBpmTable and returned by getBpmTable; null until the first table
     * arrives.
     */
    private BpmTable BpmData;

    /** Count of sample has gotten */
    private int sampleCount;

    /**
     * Set by onProfileReceived and onMyProfile. OTHER_PROFILE stops workout and connection
     * handling from continuing as this user: it shows a warning, skips the finish flag and log
     * transfer in onIntCommand, and restarts the device workout on stop.
     */
    private ProfileKind profileState = ProfileKind.NO_PROFILE;

    /** Last activity before user modifies state of device(pause) */
    private RunState lastSate = RunState.UNKNOWN;

    /** Current activity */
    RunState activityState = RunState.UNKNOWN;

    /** Weight of user */
    private double weight;

    /** User id to search workout */
    long userId;

    /** Result stored in file */
    ResultStore2 dataStore;

    /** Map to hold voice stamps found */
    Map<String, VoiceStampRecord> voiceStamps;

    /** Training logs extracted from the device */
    Map<String, WorkoutSummary> trainingLogs;

    /** Log files extracted from the device */
    List<File> logFiles;

    /**
     * Reset to 0 in registerListeners together with the sample counters.
     */
    int preparedToneCount;

    /**
     * Set by onCountCommand. notifyDataInt calls onSetMode only when sampleCount equals it
     * exactly. For example, with a target of 12, the mode call fires on the twelfth tone. After
     * registerListeners resets both counters to 0, the first tone makes sampleCount 1, so no call
     * fires until a count command arrives.
     */
    int targetSampleCount;

    /**
     * Latest value from onElapsedTime, taken only in STARTING or PAUSE. It stamps each GPS point
     * and is reset to 0 by resetState.
     */
    private long elapsedTime;

    /**
     * Session passed to sendStateFlag. It is kept so that the deferred state string, the state
     * flag and the finish flag can be sent later for the same session.
     */
    private jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo currentSession;

    /**
     * Taken from onWorkoutStarted, or from the first pause or resume timestamp while still 0. 0
     * means no start is known yet, and resetState sets it back to 0.
     */
    private long workoutStartTime;

    /**
     * Open pause. It is non-null from notifyStateLong until notifyStateTimed or onWorkoutStopped
     * gives it an end time and moves it into pauseRecords.
     */
    private PauseRecord currentPause;

    /**
     * Created once by ensurePhoneListener and kept for the life of the service.
     */
    private PhoneStateListener phoneStateListener;

    /**
     * Profile passed to startWorkout. buildProfileBytes copies its maximum and resting heart rates
     * into the profile sent to the device.
     */
    private DeviceProfile profileInfo;

    /**
     * Recreated by each onCountCommand with the announced sample count as its size, and drained by
     * dispatchDefaultMessage.
     */
    TwelveToneBuffer toneBuffer;

    /**
     * Added to the music manager in registerListeners and removed in unregisterListeners.
     */
    private ContentListener musicListener = new MusicListener(this);

    /**
     * False after onCreate. While true, onHandleCommand skips the stored address and handles the
     * intent by its action instead.
     */
    boolean inPhoneCall;

    /**
     * Send song bpm information to WalkStyleTrainer
     */
    final void dispatchDefaultMessage() {
        // toneBuffer only exists after onCountCommand has run, so this needs a count command
        // first. Draining hands all buffered tones to loadTones at once.
        loadTones(toneBuffer.drain());
    }

    /**
     * Get path of cache directory
     * @return
     */
    final String getCacheDirPath() {
        // Returns "" when no external cache directory is available. Otherwise the path ends in
        // "/12tone/", and onStartLog and onStopLog delete that folder recursively.
        String path = "";

        File dir = getExternalCacheDir();
        if (dir != null) {
            path = dir.getAbsolutePath() + "/12tone/";
        }

        return path;
    }

    /**
     * Get the local path of a file to be received from the device.
     */
    private String resolveFilePath(int resourceId, String title) {
        // Returns null when the type is not handled, when the log folder cannot be created, when
        // the resolved name would leave that folder, or when no voice stamp matches the title.
        String filePath = null;

        switch (resourceId) {
        // onLogStart passes 34 and onLogReset passes 35, which are these two cases, so both kinds
        // of log land in the same "log" folder.
        case 0x22:
        case 0x23:
            final BackupDataAccessor bda = ManagerProvider.getBackupDataAccessor(getApplicationContext());
            final File logPath = new File(bda.getLogDirectory() + "log");

            // The folder is created when missing. If mkdirs fails, filePath stays null and the
            // caller skips the file.
            if (logPath.exists() || logPath.mkdirs()) {
                final String candidate = logPath.getAbsolutePath() + File.separator + title;
                // The title comes from the device. The canonical check rejects a name such as
                // "../x" that would resolve outside the log folder.
                if (isInsideDirectory(logPath, new File(candidate))) {
                    filePath = candidate;
                }
            }
            break;
        case 0x31:
            // voiceStamps is filled by onCommandEvents and is null after clearWorkoutData, in
            // which case no path is returned. A title with no stamp record also gives null.
            if (voiceStamps != null) {
                final VoiceStampRecord vi1 = voiceStamps.get(title);
                if (vi1 != null) {
                    filePath = vi1.getVoiceFilePath();
                }
            }
            break;
        default:
            break;
        }

        return filePath;
    }

    /**
     * Check that a file lies below the given directory.
     */
    private static boolean isInsideDirectory(final File dir, final File file) {
        try {
            // The separator is appended so that a sibling folder sharing the prefix does not pass.
            // For example, with base "/a/log/", the file "/a/log2/f" does not start with it.
            // Canonical paths also resolve ".." and symbolic links before the comparison.
            final String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (final IOException e) {
            Logger2.logException(e);
            return false;
        }
    }

    /**
     * Ensure phone state listener been init.
     */
    private void ensurePhoneListener() {
        // Created once and reused on later calls.
        if (phoneStateListener == null) {
            phoneStateListener = new CallStateListener(this);
        }
    }

    /**
     * onDisconnected routes here with DEVICE_CONNECTION_FAILED. Calling super.onDisconnected
     * directly at the end keeps this from looping back into the override.
     */
    void failConnection(final String address, final NotificationEvent notificationType) {
        // clear notification
        TrainerNotifications.cancelMessage(
                getApplicationContext(),
                NotificationCategory.CONNECT);

        notifyUser(notificationType);

        super.onDisconnected(address);
    }

    /**
     * Own profile or no profile: starts a fresh session, runs the connected handling and shows the
     * in-workout notification. Another user's profile: warns and clears isRunning, so later
     * toggles are ignored.
     */
    private void handleWorkoutStarted(final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo device) {
        switch (profileState) {
            case MY_PROFILE:
            case NO_PROFILE:
                resetSession(device);
                onConnected();

                dispatchMessage(NotificationEvent.WHILE_WORKOUT);
                break;
            case OTHER_PROFILE:
                notifyUser(NotificationEvent.OTHER_PROFILE);
                isRunning = false;
                break;
            default:
                break;
        }
    }

    /**
     * The session is reset before the profile decision in every case. Own or no profile then
     * resets the profile, while another user's profile starts the device workout again.
     */
    private void handleWorkoutStopped(final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo device) {
        resetSession(device);

        switch (profileState) {
            case MY_PROFILE:
            case NO_PROFILE:
                resetProfile();
                break;
            case OTHER_PROFILE:
                startDeviceWorkout();
                break;
            default:
                break;
        }
    }

    /**
     * Create resources for reading workout logs from the device
     */
    private void initWorkoutData() {
        // The weight falls back to 60.0 unless the stored weight is positive. For example, a
        // stored 0 gives 60.0 and a stored 72.5 gives 72.5. This weight is used when parsing logs
        // in onLogStart.
        final RunningSession sqlData = ManagerProvider.getHeightRecordDao(getApplicationContext()).getCurrentSession();
        final Measurement wt = sqlData != null ? sqlData.getWeight() : null;
        weight = 60.0;
        if (wt != null && wt.getValue() > 0) {
            weight = wt.getValue();
        }

        // userId becomes 0 when there is no current session; it is written into every voice stamp
        // record.
        userId = sqlData != null ? sqlData.getId() : 0;

        dataStore = ManagerProvider.getResultStore2(getApplicationContext());

        // These collections must exist before onCommandEvents, onLogStart and onLogReset run,
        // which is why startLogRetrieval and disconnect call this method first.
        voiceStamps = new HashMap<String, VoiceStampRecord>();

        logFiles = new ArrayList<File>();

        trainingLogs = new HashMap<String, WorkoutSummary>();
    }

    /**
     * Remove workout data which was created before
     */
    private void clearWorkoutData() {
        // After this, voiceStamps, trainingLogs and logFiles are null. Callbacks that use them
        // need initWorkoutData to run again first.
        weight = 0;

        userId = 0;

        dataStore = null;

        if (voiceStamps != null) {
            voiceStamps.clear();
        }
        voiceStamps = null;

        if (trainingLogs != null) {
            trainingLogs.clear();
        }
        trainingLogs = null;
        if (logFiles != null) {
            logFiles.clear();
        }
        logFiles = null;
    }

    private void resetSession(final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo device) {
        // The exercise type is recorded from the device info before all workout state is cleared.
        setExerciseType(device);
        resetState();
    }

    /**
     * Flush and close the log file being received
     */
    private void closeLogStreams() {
        // The flush sits in the try and the closes in the finally, so the streams are closed even
        // when flushing fails. Both fields are nulled in every case, so notifyDataPacket stops
        // writing.
        try {
            if (logWriter != null) {
                logWriter.flush();
            }
        } catch (final IOException e) {
            Logger2.logException(e);
        } finally {
            try {
                if (logWriter != null) {
                    logWriter.close();
                }
                if (logFileStream != null) {
                    logFileStream.close();
                }
            } catch (final IOException e) {
                Logger2.logException(e);
            }

            logFileStream = null;
            logWriter = null;
        }
    }

    private void postPendingUpdate() {
        // The SessionWorker runs later on the service handler's thread, not inside the caller.
        getHandler().post(new SessionWorker(this));
    }

    /**
     * True only when the received profile's id parses as a long equal to the current session id.
     * For example, id "42" with session id 42 is true. A missing profile, a missing session or a
     * non-numeric id gives false, and a parse error is logged.
     */
    private boolean isMyProfile() {
        boolean result = false;
        DeviceProfile info = getData();

        if (info != null) {
            RunningSession data = ManagerProvider.getHeightRecordDao(getApplicationContext()).getCurrentSession();
            try {
                if (info.getId() != null && data != null
                        && Long.parseLong(info.getId()) == data.getId()) {
                    result = true;
                }
            } catch (final NumberFormatException e) {
                Logger2.logException(e);
            }
        }

        return result;
    }

    /**
     * The tone count, GPS, AVLS and voice memo settings are always requested; the optional
     * settings are requested only when the feature checker allows them. The device status request
     * comes last.
     */
    private void configureDevice() {
        final DeviceController dm = getBluetoothManager();

        dm.requestToneCount();
        dm.requestGpsSetting();
        dm.requestAvlsSetting();
        dm.requestVoiceMemoTime();

        if (featureChecker.isHeartRateSettingAvailable()) {
            dm.requestHeartRateSetting();
        }

        if (featureChecker.isAutoPauseAvailable()) {
            dm.requestAutoPauseSetting();
        }

        if (featureChecker.isGuidanceVolumeAvailable()) {
            dm.requestGuidanceVolume();
            dm.requestContentsVolume();
        }

        refreshDeviceSettings();
    }

    private void refreshDeviceSettings() {
        getBluetoothManager().requestDeviceStatus();
    }

    /**
     * Shows a toast in the foreground and a ticker otherwise. The notification is ongoing, and
     * tapping it opens the launcher with FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void showConnectedNotification() {
        final NotificationManager localNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final NotificationSpec localBuilder = TrainerNotifications.buildMessage(
                NotificationCategory.CONNECT);

        localBuilder.setContentTitle(getString(R.string.id_txt_device_has_been_connecting));

        if (isAppInForeground()) {
            ToastUtils.showToast(
                    getApplicationContext(), R.string.id_txt_dev_connected_dsc);
        } else {
            localBuilder.setTicker(getString(R.string.id_txt_dev_connected_dsc));
        }

        localBuilder.setOngoing(true);

        final Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The CONNECT category code serves both as the PendingIntent request code and as the
        // notification id.
        localBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                NotificationCategory.CONNECT.getCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT));

        final Notification notif = NotificationHelper.buildNotification(
                getApplicationContext(), localBuilder);
        // no-clear flag
        notif.flags = 0x20;

        localNotificationManager.notify(
                NotificationCategory.CONNECT.getCode(), notif);

        // Runs after the notification is posted, on a fresh ServerBridge rather than the
        // serverBridge field.
        new ServerBridge().pause(getApplicationContext());
    }

    /**
     * Reset and clear out the sensor data so that things start fresh.
     */
    private void resetState() {
        // Clears the sensor data, GPS points, pauses and times together, so nothing from a previous
        // workout carries over.
        mSensorData.reset();
        mSpeedEst.reset();

        // Cleared in place so the synchronized wrappers held by the fields stay the same objects.
        gpsPoints.clear();
        pauseRecords.clear();

        elapsedTime = 0;
        workoutStartTime = 0;
        currentPause = null;
    }

    /**
     * Checks if the application is in the foreground so we can show a dialog
     * instead of a notification.
     * @return True if the application is in the foreground, false otherwise.
     */
    private boolean isAppInForeground() {
        // Assumes the application object is a JogApplication; any other type makes the cast throw.
        return ((JogApplication) getApplication()).isInForeground();
    }

    /**
     * The key material comes from the device UDID through SecureUtil. sendProfileData sends it
     * just before the profile bytes.
     */
    private byte[] buildKeyBytes() {
        final String keyValue = ManagerProvider.getKeyProvider(getApplicationContext())
                .getUdid();
        final SecureUtil localSecureUtil = new SecureUtil();
        localSecureUtil.setKey(keyValue);
        final byte[] secureBytes = localSecureUtil.getKeyMaterial();

        return secureBytes;
    }

    /**
     * Shows a dialog for the given event, if it has one.
     * @param notificationType The type of notification to show
     */
    private void showDialogMessage(final NotificationEvent notificationType) {
        // Each event that has a dialog maps to a type number carried as an intent extra.
        final Intent dialogIntent = new Intent(getApplicationContext(),
                DeviceSimpleMessageDialogActivity.class);
        int dialogType;

        switch (notificationType) {
            case DEVICE_LOW_BATTERY:
                dialogType = 0;
                break;
            case DEVICE_CONNECTION_FAILED:
                dialogType = 3;
                break;
            case DEVICE_BOND_FAILED:
                dialogType = 2;
                break;
            case DEVICE_ENABLE_FAILED:
                dialogType = 4;
                break;
            case OTHER_PROFILE:
                dialogType = 1;
                break;
            case DEVICE_LOW_STORAGE:
                dialogType = 5;
                break;
            default:
                // Events without a mapping get -1, and no activity is started for them.
                dialogType = -1;
                break;
        }

        if (dialogType != -1) {
            dialogIntent.putExtra("extra.name.DIALOG_TYPE", dialogType);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialogIntent);
        }
    }

    /**
     * Notifies the user of an event via a dialog if the app is in the
     * foreground, otherwise via a notification.
     * @param notificationType Type of notification
     * @param bundle Arguments for the notification
     */
    void notifyUser(final NotificationEvent notificationType, final Object... bundle) {
        // In the foreground only the dialog path runs and the arguments are not used. Events with
        // no dialog mapping, such as LOG_RETRIEVED, therefore produce nothing visible while the
        // app is in front.
        if (isAppInForeground()) {
            showDialogMessage(notificationType);
        } else {
            dispatchMessage(notificationType, bundle);
        }
    }

    /**
     * Build the encrypted user profile to send to the device
     * @return encrypted profile, empty if there is no user profile
     */
    private byte[] buildProfileBytes() {
        // With no current session an empty array is returned, and sendProfileData then sends
        // nothing.
        byte[] secureBytes;

        final HeightRecordDao dataStorage;
        final RunningSession sessionSqlInfo;
        final String keyVal;
        dataStorage = ManagerProvider.getHeightRecordDao(getApplicationContext());
        keyVal = ManagerProvider.getKeyProvider(getApplicationContext()).getUdid();
        sessionSqlInfo = dataStorage.getCurrentSession();
        if (sessionSqlInfo == null) {
            secureBytes = new byte[0];
        } else {
            final DeviceInfo devInfo = getDeviceInfo();

            // Before encrypting, the connected device is registered and remembered as the last
            // one. onHandleCommand later reconnects to it when the intent has no action.
            featureChecker.addDevice(devInfo);
            featureChecker.setLastConnectedDevice(devInfo);

            final SecureRecord profile = new SecureRecord(sessionSqlInfo);

            if (profileInfo != null) {
                profile.setMaxHeartRate(profileInfo.getMaxHeartRate());
                profile.setRestingHeartRate(
                        profileInfo.getRestingHeartRate());
            }

            // The profile is stored as the service's data before it is encrypted, so getData
            // returns it, as isMyProfile expects. It is encrypted with the same UDID that
            // postBytes uses to decrypt.
            setData(profile);
            secureBytes = profile.encrypt(keyVal);
        }

        return secureBytes;
    }

    /**
     * Show a sticky notification to let the user know that a connection is
     * trying to be made.
     */
    private void showConnectingNotification() {
        // Posted as a foreground notification under the PHONE_MESSAGE code. onHandleCommand calls
        // stopForeground(true) right after this.
        final NotificationSpec localBuilder = TrainerNotifications.buildMessage(
                NotificationCategory.PHONE_MESSAGE);

        localBuilder.setContentTitle(getString(R.string.id_txt_dev_connecting_dsc));
        localBuilder.setTicker(getString(R.string.id_txt_dev_connecting_dsc));
        localBuilder.setOngoing(true);

        final Notification notif = NotificationHelper.buildNotification(
                getApplicationContext(), localBuilder);

        startForeground(NotificationCategory.PHONE_MESSAGE.getCode(), notif);
    }

    /**
     * Dispatches a device event as a notification.
     * @param event - NotificationEvent to describe the message.
     * @param args - Arguments for the notification.
     */
    void dispatchMessage(final NotificationEvent event, final Object... args) {
        // OTHER_PROFILE is handled as an account change instead of a notification; every other
        // event becomes a notification with the given arguments.
        if (event == NotificationEvent.OTHER_PROFILE) {
            handleAccountChange();
        } else {
            TrainerNotifications.showNotification(getApplicationContext(), event, args);
        }
    }

    /**
     * The flag is always stored, but start or stop handling runs only while isRunning is true.
     * onStringEvent calls this with the current isWorkoutActive value.
     */
    private void handleWorkoutToggle(final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo deviceInfo, final boolean activityState) {
        isWorkoutActive = activityState;
        if (isRunning) {
            if (activityState) {
                handleWorkoutStarted(deviceInfo);
            } else {
                handleWorkoutStopped(deviceInfo);
            }
        }
    }

    /**
     * Prepare the workout plan strings and send them to the device
     */
    void startWorkout(final Locale localeInfo, final String packageId, final String planId,
                               final boolean syncEnabled, final DeviceProfile currentDev) {
        // On success the plan strings are sent and the method returns. If the plan cannot be
        // applied, the saved package is null, or no plan paths are found, it falls through to
        // postStringAfterListener instead.
        final SessionStore sesData = ManagerProvider.getSessionStore(getApplicationContext());
        final SettingsStore settingsStorage = ManagerProvider.getSettingsStore(getApplicationContext());
        final String keyOfName = sesData.getPlanJson(packageId);
        final JogWorkoutPlanFactory planFactory = new JogWorkoutPlanFactory();
        final JogWorkoutConfig config = new JogWorkoutConfig();
        config.setPackageId(packageId);
        config.setPlanId(planId);
        config.setValue(settingsStorage.getDefaultMusicTempo());
        this.profileInfo = currentDev;
        // The stored unit setting picks miles or meters for the plan's distances.
        if (!settingsStorage.isMeterUnit()) {
            config.setDistanceType(DistanceUnit.MILE);
        } else {
            config.setDistanceType(DistanceUnit.METER);
        }
        config.setValue(settingsStorage.getWorkoutAutoPause());
        if (planFactory.applyConfig(keyOfName, config)) {
            final String planName = planFactory.toString();
            if (sesData.savePlanPackageJson(planName, packageId, planId) != null) {
                final String[] planLines = sesData.getPlanFilePaths(localeInfo, packageId, planId);

                if (planLines != null && planLines.length > 0) {
                    sendWorkoutStrings(planLines, packageId, planId, syncEnabled);
                    return;
                }
            }
        }

        postStringAfterListener(packageId, planId);
    }

    private void startDeviceWorkout() {
        getBluetoothManager().startWorkout();
    }

    /**
     * Connect now if the manager is ready, otherwise retry later.
     */
    private void connectWhenReady(final String lastConnected, final String mTargetDeviceName) {
        // While the manager is not ready, the attempt is posted again every 200 ms until it
        // succeeds.
        if (isManagerReady()) {
            connect(lastConnected, mTargetDeviceName);
        } else {
            getHandler().postDelayed(new ServiceCallRunnable(this, lastConnected, mTargetDeviceName), 200L);
        }
    }

    public List<GpsPoint> getLocationPoints() {
        // The copy is taken through toArray, which the synchronized wrapper locks, so callers get
        // a stable snapshot.
        return new ArrayList<GpsPoint>(gpsPoints);
    }

    /**
     * Returns a list of pauses recorded via this service during a workout.
     * @return List of PauseRecord objects containing pause start and end times.
     */
    public List<PauseRecord> getPauseRecords() {
        return new ArrayList<PauseRecord>(pauseRecords);
    }

    public long getWorkoutStartTime() {
        return workoutStartTime;
    }

    /**
     * @return Start time of the current pause, 0 if not paused.
     */
    public long getPauseStartTime() {
        // Reads the open pause only; closed pauses are in getPauseRecords.
        return currentPause != null ? currentPause.getStartTime() : 0;
    }

    @Override
    protected ServiceHandler<?> createConnector(final Looper looper) {
        return new DeviceHandler<JogDeviceService>(this, looper);
    }

    @Override
    protected void onStart() {
        // Existing connections are dropped and all workout flags and states reset before the base
        // start runs, so nothing from an earlier run carries over.
        isRunning = true;

        onDisconnect();

        // Reset all workout state and flag
        isStateStringPending = false;
        isCommandPending = false;
        isFinishPending = false;
        lastSate = RunState.UNKNOWN;
        activityState = RunState.UNKNOWN;

        super.onStart();
    }

    @Override
    protected void onIntEvent(int handle) {
        super.onIntEvent(handle);
        // After the base handling, the device workout is always told to stop.
        getBluetoothManager().stopWorkout();
    }

    @Override
    protected void onLogRetrieved(final long status) {
        // The status is boxed as an argument for the notification. The workout data is cleared
        // before the base callback runs.
        notifyUser(NotificationEvent.LOG_RETRIEVED, Long.valueOf(status));
        clearWorkoutData();
        super.onLogRetrieved(status);
    }

    @Override
    protected void onHandleCommand(final Intent intent, final int flags, final int startId) {
        String address = null;
        // The connecting notification goes to the foreground and then straight back out with
        // stopForeground(true).
        showConnectingNotification();
        stopForeground(true);
        if (intent != null) {
            final String deviceAddress = intent.getStringExtra("device_address");
            final String deviceName = intent.getStringExtra("device_name");
            if (deviceAddress != null && deviceName != null) {
                pendingAddress = deviceAddress;
                addressDevice = deviceName;
            }
            // When "extra_key_wait_connect" is true, only the extras are stored and no connection
            // is attempted.
            if (!intent.getBooleanExtra("extra_key_wait_connect", false)) {
                // A stored address is used once and cleared. If a phone call is in
                // progress, the intent is handled by its action instead.
                if (!inPhoneCall && pendingAddress != null) {
                    connectWhenReady(addressDevice, pendingAddress);
                    addressDevice = null;
                    pendingAddress = null;
                } else {
                    final String action = intent.getAction();
                    if (action == null) {
                        // With no action, the last connected device from the feature checker is
                        // used. Name and address stay null when none is known.
                        final DeviceInfo lastConnectedDevice = featureChecker.getLastConnectedDevice();
                        String name;
                        if (lastConnectedDevice != null) {
                            name = lastConnectedDevice.getName();
                            address = lastConnectedDevice.getDeviceAddress();
                        } else {
                            name = null;
                        }
                        reconnectIfNeeded(name, address);
                    } else if (!action.equals("action_signin") && !action.equals("action_signout")) {
                        handleIntent(intent);
                    } else if (isEnabled()) {
                        handleAccountChange();
                    }
                }
            }
        }
    }

    @Override
    protected void onLocationChanged(final Location location) {
        // Points are recorded only while running, not while paused, and each point is stamped with
        // the last elapsed time received.
        if (activityState == RunState.STARTING) {
            gpsPoints
                    .add(new GpsPoint(elapsedTime,
                            location.getLatitude(), location.getLongitude()));
        }

        super.onLocationChanged(location);
    }

    @Override
    protected void onStringEvent(final String config) {
        super.onStringEvent(config);

        // Each string event first reapplies the current active flag. Then exactly one of three
        // branches runs: the deferred device-state request, the deferred state flag, or parsing
        // the string as a plan step.
        handleWorkoutToggle(getExerciseType(), isWorkoutActive);

        if (isStopWorkoutPending) {
            super.createDeviceState();
            isStopWorkoutPending = false;
        } else if (isStateStringPending) {
            super.sendStateFlag(currentSession, isWorkoutActive);
            isStateStringPending = false;
        } else {
            // A string that does not parse as a workout changes nothing.
            final Workout cmd = Workout
                    .parseWorkout(config);

            if (cmd != null) {
                final WorkoutType action = cmd.getWorkoutType();

                switch (action) {
                case WARM_UP:
                    // A warm-up or cool-down step that arrives while paused becomes the matching
                    // paused variant, and lastSate remembers it so that notifyStateTimed restores
                    // it on resume.
                    if (activityState == RunState.PAUSE) {
                        lastSate = RunState.WARM_UP;
                        activityState = RunState.PAUSE_WARM_UP;
                    } else {
                        activityState = RunState.WARM_UP;
                    }

                    super.sendStateString(currentSession, action.toString());
                    break;

                case COOL_DOWN:
                    if (activityState == RunState.PAUSE) {
                        lastSate = RunState.COOL_DOWN;
                        activityState = RunState.PAUSE_COOL_DOWN;
                    } else {
                        activityState = RunState.COOL_DOWN;
                    }

                    super.sendStateString(currentSession, action.toString());
                    break;

                default:
                    // Any other step while paused makes a resume return to STARTING.
                    if (activityState == RunState.PAUSE) {
                        lastSate = RunState.STARTING;
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onStringIntIntEvent(final String status, final int fileType, final int fileLength) {
        // A file is opened only when the announcement is valid and resolves to a path. If opening
        // fails, the writer stays null and the packets for that file are not stored.
        if (isValidValue(status, fileType)) {
            final String filePath = resolveFilePath(fileType, status);
            if (filePath != null) {
                final File file = new File(filePath);

                try {
                    logFileStream = new FileOutputStream(file);
                    logWriter = new BufferedOutputStream(logFileStream);
                } catch (final FileNotFoundException e) {
                    Logger2.logException(e);
                }
            }
        }

        super.onStringIntIntEvent(status, fileType, fileLength);
    }

    @Override
    public void postStringPair(final String device, final String state) {
        // The base class receives only pairs for the supported device class.
        if (matchesDevice(device, state)) {
            super.postStringPair(device, state);
        }
    }

    @Override
    protected void onCommandEvents(final List<CommandEvent> events) {
        // Each entry's text must parse as a UTC date; entries that fail are logged and skipped.
        // The text is the map key, so a repeated entry replaces the earlier record. voiceStamps
        // must already exist through initWorkoutData.
        if (events != null && events.size() > 0) {
            for (final CommandEvent entry : events) {
                try {
                    final long date = DateUtils.parseUtcDateTime(entry.getText());

                    final VoiceStampRecord sessionRecord = new VoiceStampRecord();
                    sessionRecord.setTimestamp(date);
                    sessionRecord.setUserId(userId);

                    voiceStamps.put(entry.getText(), sessionRecord);
                } catch (final NumberFormatException e) {
                    Logger2.logException(e);
                }
            }
        }
        super.onCommandEvents(events);
    }

    @Override
    protected void onLogStart(final CommandEvent entry) {
        // The file being written is flushed and closed before it is read. 34 is the 0x22 case in
        // resolveFilePath.
        closeLogStreams();

        final String key = entry.getText();
        final String fileName = resolveFilePath(34, key);
        if (fileName == null) {
            super.onLogStart(entry);
            return;
        }
        final File file = new File(fileName);
        // The log is parsed with the stored weight, and its original elapsed time, start and
        // distance are copied aside before anything else can change them.
        final WorkoutSummary session = new RecordingReader().read(file,
                weight);

        session.setOriginalElapsedTime(session.getElapsedTime());

        session.setOriginalStartTime(session.getStartTimestamp());

        session.setOriginalDistance(session.getTotalDistance());

        session.setDeviceModel(getDeviceInfo().getDeviceAddress());

        // The raw file is deleted once parsed; only the summary is kept.
        FileUtils.deleteRecursively(file.getAbsolutePath());

        // The key has "-s" removed, so "A-s" is stored as "A", which onSetLabel later uses to
        // remove it.
        trainingLogs.put(key.replace("-s", ""), session);

        super.onLogStart(entry);
    }

    @Override
    protected void onPowerState(final PowerState status) {
        // Low battery and low storage are reported to the user before the base handling; other
        // power states go only to the base class.
        switch (status) {
            case LOW_BATTERY:
                notifyUser(NotificationEvent.DEVICE_LOW_BATTERY);
                break;
            case LOW_STORAGE:
                notifyUser(NotificationEvent.DEVICE_LOW_STORAGE);
                break;
            default:
                break;
        }
        super.onPowerState(status);
    }

    @Override
    protected void onDeviceInfo(final DeviceInfo info) {
        super.onDeviceInfo(info);
    }

    @Override
    protected void onBpmTable(final BpmTable table) {
        // The table is stored first so getBpmTable returns it. After the base handling, the action
        // log is started or stopped depending on device support.
        BpmData = table;

        super.onBpmTable(table);

        if (featureChecker.isActionLogAvailable()) {
            startActionLog();
        } else {
            stopActionLog();
        }
    }

    @Override
    protected void onDeviceStart(final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo deviceInfo) {
        // The session is reset before the base start handling.
        resetSession(deviceInfo);
        super.onDeviceStart(deviceInfo);
    }

    @Override
    protected void onWorkoutStarted(final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo deviceInfo, final long startTime) {
        // The state is STARTING from the workout start, so GPS points, elapsed time and sensor
        // readings begin to be recorded.
        isWorkoutActive = true;
        activityState = RunState.STARTING;
        workoutStartTime = startTime;
        super.onWorkoutStarted(deviceInfo, startTime);
    }

    @Override
    protected void onWorkoutStopped(final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo deviceInfo, final long stopTime, final long duration) {
        // Moving to STOPPING makes the next sendStateString schedule StopWorkoutRunnable.
        isWorkoutActive = true;
        // A pause still open at stop time is closed with the stop time before the state moves to
        // STOPPING.
        if (currentPause != null) {
            currentPause.setEndTime(stopTime);
            pauseRecords.add(currentPause);
            currentPause = null;
        }
        activityState = RunState.STOPPING;
        super.onWorkoutStopped(deviceInfo, stopTime, duration);
    }

    @Override
    protected void sendStateString(final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo deviceInfo, final String state) {
        // A pending command consumes this call with no other effect.
        if (isCommandPending) {
            isCommandPending = false;
        } else {
            switch (activityState) {
            // Reaching the device's state string during a cool-down ends the workout locally with
            // the current time and zero duration. It zeroes the first device-info value, keeping
            // the sensor info, and announces the stop.
            case COOL_DOWN:
            case PAUSE_COOL_DOWN:
                onWorkoutStopped(deviceInfo, System.currentTimeMillis(), 0L);
                activityState = RunState.STOPPING;
                final DeviceInfo info = getDeviceInfo();
                info.setDeviceInfo(0, info.getSensorInfo());
                dispatchMessage(NotificationEvent.STOP_WORKOUT);
                break;
            // From PRESTART, the state text decides between WARM_UP and COOL_DOWN. Only this case
            // forwards the string to the base class.
            case PRESTART:
                if (state.equals(WorkoutType.WARM_UP.toString())) {
                    activityState = RunState.WARM_UP;
                } else if (state.equals(WorkoutType.COOL_DOWN.toString())) {
                    activityState = RunState.COOL_DOWN;
                }
                super.sendStateString(deviceInfo, state);
                break;
            case STOPPING:
                // Stopping is deferred by 300 ms. States other than those listed forward nothing.
                getHandler().postDelayed(new StopWorkoutRunnable(this), 300L);
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void sendStateFlag(final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo session, final boolean active) {
        // Activation is not sent at once: the session is kept and onStringEvent sends the flag
        // later.
        if (active) {
            currentSession = session;
            isStateStringPending = true;
            activityState = RunState.READY;
        } else if (isWorkoutActive) {
            isFinishPending = true;
            startDeviceWorkout();
            activityState = RunState.FINISHED;
            currentSession = session;
        }
        isWorkoutActive = active;
    }

    @Override
    protected void onWorkoutCommand(final WorkoutCommand action, final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo deviceInfo) {
        // Any workout command marks the workout inactive. An illegal workout also clears the
        // device message notification.
        isWorkoutActive = false;

        if (action == WorkoutCommand.ILLEGAL_WORKOUT) {
            TrainerNotifications.cancelMessage(getApplicationContext(), NotificationCategory.DEVICE_MESSAGE);
        }

        super.onWorkoutCommand(action, deviceInfo);
    }

    @Override
    protected void notifyDataInt(final TwelveToneData dataInfo, final int key) {
        // Each tone is recorded and counted. For example, after onCountCommand(3), the third call
        // reaches the target and calls onSetMode(3) once.
        mMusicManager.recordTone(dataInfo);

        sampleCount++;
        if (targetSampleCount == sampleCount) {
            onSetMode(targetSampleCount);
        }
        super.notifyDataInt(dataInfo, key);
    }

    @Override
    protected void onSensorEvent(final SensorReading reading) {
        // Readings whose value is 100 are treated as ScrSentence and go through applySensorData.
        // All others go straight to the base class.
        switch (reading.getValue()) {
            case 100:
                applySensorData((ScrSentence) reading);
                break;

            default:
                super.onSensorEvent(reading);
                break;
        }
    }

    @Override
    protected void onProfileReceived(final byte[] profile) {
        super.onProfileReceived(profile);
        // A received profile is classed as mine or another user's by isMyProfile; no profile means
        // NO_PROFILE.
        if (profile != null) {
            if (isMyProfile()) {
                profileState = ProfileKind.MY_PROFILE;
            } else {
                profileState = ProfileKind.OTHER_PROFILE;
            }
        } else {
            profileState = ProfileKind.NO_PROFILE;
        }
        // A BPM list request comes first when supported. Otherwise the action log is started or
        // stopped depending on device support.
        if (featureChecker.isBpmListAvailable()) {
            requestBpmList();
        } else if (featureChecker.isActionLogAvailable()) {
            startActionLog();
        } else {
            stopActionLog();
        }
    }

    @Override
    public void sendStrings(
            final String[] planArms,
            final boolean broadcast) {
        // When supported, the auto-pause setting is sent as 1 or 0 before the plan strings.
        if (featureChecker.isAutoPauseAvailable()) {
            applyAutoPauseSetting(userSettings.isAutoPause() ? 1 : 0);
        }
        super.sendStrings(planArms, broadcast);
    }

    /**
     * Checks whether a file announced by the device should be received.
     * @param title - Name of the file.
     * @param tag - Type of data defined by the device.
     * @return true if the file should be handled
     */
    protected boolean isValidValue(final String title, final int tag) {
        // Only type 0x31 is checked: its title must parse as a UTC date, the same format
        // onCommandEvents uses for voice stamp keys. Every other type is accepted.
        boolean respond = true;
        switch (tag) {
        case 0x31:
            try {
                DateUtils.parseUtcDateTime(title);
            } catch (final NumberFormatException e) {
                respond = false;
            }
            break;
        default:
            break;
        }
        return respond;
    }

    public boolean startRunById(
            final Locale localeInfo, final int value, final int total) {
        // These start methods only post work to the handler and always return true; the actual
        // work runs later on the handler thread.
        getHandler().post(new DemoWorkoutStarter(this, value, total,
                localeInfo));
        return true;
    }

    public boolean startRunByName(
            final Locale localeInfo, final String name, final String description
            ) {
        getHandler().post(new WorkoutStartRunnable(this, localeInfo, name, description));
        return true;
    }

    public boolean startPhase(final Workout cmd
           ) {
        getHandler().post(new WorkoutSaveTask(this, cmd));
        return true;
    }

    public boolean startPhaseWithLabel(
            final Workout cmd,
            final String name
            ) {
        getHandler().post(new WorkoutSaveNamedTask(this, cmd, name));
        return true;
    }

    /**
     * Decode the encrypted profile received from the device
     * @param profileStr encrypted profile
     * @return decoded profile, null if there is none
     */
    @Override
    protected DeviceProfile postBytes(final byte[] profileStr) {
        // Null input gives null. Otherwise the bytes are decrypted with the device UDID, the same
        // key buildProfileBytes encrypts with.
        SecureRecord result = null;

        if (profileStr != null) {

            final KeyProvider keyProvider
                    = ManagerProvider.getKeyProvider(getApplicationContext());

            result = new SecureRecord(profileStr, keyProvider.getUdid());
        }
        return result;
    }

    @Override
    protected void onConfigure() {
        // Device configuration runs in place of the base behaviour.
        configureDevice();
    }

    @Override
    protected void onIntCommand(final int arrayLength) {
        super.onIntCommand(arrayLength);

        // Device info is refreshed before any other handling.
        onDeviceInfo(getDeviceInfo());

        if (needOnWake) {
            needOnWake = false;

            onWake();
            return;
        }

        // Nothing in this block runs for another user's profile.
        if ((profileState != ProfileKind.OTHER_PROFILE)) {
            // Sends the finish flag that sendStateFlag left pending, once.
            if (isFinishPending) {
                super.sendStateFlag(currentSession, false);
                isFinishPending = false;
            }

            // Runs only in the background and when dialogs may be shown. With auto transfer on and
            // enough storage, StopRunnable is posted after 500 ms. Otherwise the user is told that
            // logs are waiting.
            if (!isAppInForeground() && canShowDialogs()) {
                if (ManagerProvider.getSettingsStore(getApplicationContext()).isAutoTransferLogData()) {
                    if (StorageManager.hasEnoughSpace(getApplicationContext())) {
                        getHandler().postDelayed(new StopRunnable(this), 500L);
                    } else {
                        dispatchMessage(NotificationEvent.LOG_EXIST);
                    }
                } else {
                    dispatchMessage(NotificationEvent.LOG_EXIST);
                }
            }
        }

        // The connected handling runs only while isRunning is set, and onConnected clears it.
        if (isRunning) {
            onConnected();
        }
    }

    @Override
    protected void onElapsedTime(long milliSecond) {
        // Times outside STARTING and PAUSE are neither stored nor passed to the base class.
        if (activityState == RunState.STARTING || activityState == RunState.PAUSE) {
            // only capture data in running state
            elapsedTime = milliSecond;
            super.onElapsedTime(milliSecond);
        }
    }

    @Override
    protected void onSetName(final String section) {
        // The connect, device and low-battery notifications are cleared before the base handling.
        TrainerNotifications.cancelMessage(getApplicationContext(), NotificationCategory.CONNECT);
        TrainerNotifications.cancelMessage(getApplicationContext(), NotificationCategory.DEVICE_MESSAGE);
        TrainerNotifications.cancelMessage(getApplicationContext(), NotificationCategory.LOW_BATTERY);
        super.onSetName(section);
    }

    @Override
    protected void onLogReset(final CommandEvent entry) {
        // Closes any file being written. 35 is the 0x23 case in resolveFilePath, and "-s" is
        // stripped from the name. The path is only added to logFiles here; nothing is opened.
        closeLogStreams();
        final String filePath = resolveFilePath(35, entry.getText().replace("-s", ""));
        if (filePath != null) {
            final File file = new File(filePath);
            logFiles.add(file);
        }
        super.onLogReset(entry);
    }

    @Override
    protected void onWorkoutPrestart(final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo deviceInfo) {
        // The state moves to PRESTART on every call.
        activityState = RunState.PRESTART;
        // Only the first prestart of a workout announces it, starts the sensors and resets the
        // session.
        if (!isWorkoutActive) {
            dispatchMessage(NotificationEvent.START_WORKOUT);
            requestSensorStart(12, true);
            onDeviceStart(deviceInfo);
        }
        isWorkoutActive = true;
        super.onWorkoutPrestart(deviceInfo);
    }

    @Override
    protected void notifyStateLong(final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo deviceInfo, final long args) {
        // The state before the pause is kept in lastSate for the resume. For example, a pause from
        // STARTING at 1000 opens a PauseRecord starting at 1000 and sets workoutStartTime to 1000
        // if it was still 0. A pause that is already open is reused, and its start time is
        // overwritten.
        isWorkoutActive = true;

        lastSate = activityState;
        isCommandPending = true;

        // Warm-up and cool-down pauses get their own states and record no PauseRecord. Only a pause from
        // any other state opens a PauseRecord starting at args.
        switch (lastSate) {
        case WARM_UP:
            activityState = RunState.PAUSE_WARM_UP;
            break;
        case COOL_DOWN:
            activityState = RunState.PAUSE_COOL_DOWN;
            break;

        default:
            activityState = RunState.PAUSE;
            // st saves pause time info
            if (currentPause == null) {
                currentPause = new PauseRecord();
            }
            currentPause.setStartTime(args);

            if (workoutStartTime == 0) {
                workoutStartTime = args;
            }
            break;
        }

        super.notifyStateLong(deviceInfo, args);
    }

    @Override
    protected void onSensorReading(final SensorReading reading) {
        // Only running and paused states pass readings on. applySensorData calls this, so while
        // paused the reading still passes with velocity 0.
        if (activityState == RunState.STARTING || activityState == RunState.PAUSE) {
            super.onSensorReading(reading);
        }
    }

    @Override
    protected boolean matchesDevice(final String deviceClass, final String navCtx) {
        // A null class gives false. The second argument does not take part in the decision.
        boolean hasSensor = false;

        // We only support the SSE-BTR1 for the time being.
        if (deviceClass != null && deviceClass.equals(DEVICE_NAME)) {
            hasSensor = true;
        }

        return hasSensor;
    }

    @Override
    protected void onMyProfile() {
        // When running, the device workout is started before the base handling.
        profileState = ProfileKind.MY_PROFILE;

        if (isRunning) {
            startDeviceWorkout();
        }
        super.onMyProfile();
    }

    @Override
    protected void onCountCommand(final int value) {
        // The tone buffer is sized to the announced count and replaces any earlier buffer.
        targetSampleCount = value;
        toneBuffer = new TwelveToneBuffer(targetSampleCount);

        super.onCountCommand(value);
    }

    @Override
    protected void setAddress(final String targetDeviceUuid) {
        // Shows the connecting toast.
        ToastUtils.showToast(getApplicationContext(),
                R.string.id_txt_dev_connecting_dsc);
    }

    @Override
    protected void onLogError(final CommandEvent entry) {
        // The partly written file is closed before the base error handling.
        closeLogStreams();
        super.onLogError(entry);
    }

    @Override
    protected void notifyStateTimed(final jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo info, final long args) {
        // Resuming closes the open pause at args and returns to the state saved by
        // notifyStateLong, or to STARTING if none was saved. For example, a pause from WARM_UP
        // resumes to WARM_UP. lastSate is then reset to UNKNOWN.
        isWorkoutActive = true;
        isCommandPending = true;
        // st saves pause time info
        if (currentPause != null) {
            currentPause.setEndTime(args);
            pauseRecords.add(currentPause);
            currentPause = null;
        }
        if (lastSate == RunState.UNKNOWN) {
            activityState = RunState.STARTING;
        } else {
            activityState = lastSate;
        }

        lastSate = RunState.UNKNOWN;

        if (workoutStartTime == 0) {
            workoutStartTime = args;
        }

        super.notifyStateTimed(info, args);
    }

    @Override
    protected void onActionLogReceived(final byte[] actionLog) {
        // The action log is stopped first in every case. Only a non-empty log is saved, under the
        // device id, and then synced through a new ServerBridge.
        stopActionLog();
        if (actionLog != null && actionLog.length != 0) {
            ManagerProvider.getRecordStore(getApplicationContext()).saveRunLogs(actionLog, getDeviceInfo().getDeviceId());
            new ServerBridge().syncActionLog(getApplicationContext());
        }
    }

    @Override
    protected void createDeviceState() {
        // The request is only remembered; the next onStringEvent runs the base createDeviceState.
        isStopWorkoutPending = true;
    }

    @Override
    protected void onSetMode(final int value) {
        super.onSetMode(value);
    }

    @Override
    protected void onReady(final String address) {
        // The device and media-off notifications are cleared once the device is ready.
        TrainerNotifications.cancelMessage(getApplicationContext(), NotificationCategory.DEVICE_MESSAGE);
        TrainerNotifications.cancelMessage(getApplicationContext(), NotificationCategory.MEDIA_OFF_MESSAGE);

        super.onReady(address);
    }

    @Override
    protected void notifyDataPacket(final byte[] dataInfo) {
        // Packets are appended to the open file; without one they go only to the base class.
        if (logWriter != null) {
            try {
                logWriter.write(dataInfo);
            } catch (final IOException e) {
                Logger2.logException(e);
            }
        }
        super.notifyDataPacket(dataInfo);
    }

    @Override
    protected void onConnected() {
        // Smoothing and sensor values restart on each connection.
        mSensorData.reset();
        mSpeedEst.reset();

        // For another user's profile, the user is warned and running stops when dialogs can be
        // shown; otherwise the profile is reset.
        if (profileState == ProfileKind.OTHER_PROFILE) {
            if (canShowDialogs()) {
                notifyUser(NotificationEvent.OTHER_PROFILE);
                isRunning = false;
            } else {
                resetProfile();
            }
        } else {
            // For this user or no profile, running stops, the connected notification is posted,
            // and an empty battery level triggers a low-battery warning.
            isRunning = false;
            showConnectedNotification();

            DeviceInfo info = getDeviceInfo();
            if (info != null && BatteryLevelUtil.isEmptyLevel(
                    info.getBatteryPercent())) {
                notifyUser(NotificationEvent.DEVICE_LOW_BATTERY);
            }
        }

        super.onConnected();
    }

    @Override
    protected void onDisconnected(final String address) {
        // Every disconnect is reported as a failed connection.
        failConnection(address, NotificationEvent.DEVICE_CONNECTION_FAILED);
    }

    @Override
    protected void onBluetoothDisabled() {
        TrainerNotifications.cancelMessage(getApplicationContext(), NotificationCategory.MEDIA_OFF_MESSAGE);
    }

    @Override
    protected void onConnectFailed(final String address) {
        // The failure notice is delayed by 3 s.
        getHandler().postDelayed(new EnableFailedNotifier(this, address), 3000L);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onMediaAudioOff() {
        dispatchMessage(NotificationEvent.MEDIA_AUDIO_OFF);
    }

    @Override
    protected void onBondFailed(final String address) {
        // The failure notice is delayed by 3 s.
        getHandler().postDelayed(new BondFailedNotifier(this, address), 3000L);
    }

    @Override
    protected void sendProfileData() {
        // The key material is sent first with selector 0x00, then the encrypted profile under
        // "PROFILE". Nothing is sent when there is no profile.
        final DeviceController bluetoothManager = getBluetoothManager();
        final byte[] profile = buildProfileBytes();

        if (profile != null && profile.length > 0) {
            bluetoothManager.sendKeyed((byte) 0x00, buildKeyBytes());
            bluetoothManager.sendNamedData("PROFILE", profile);
        }
    }

    @Override
    protected String getServiceName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onSetLabel(final String title) {
        // Removes the parsed summary stored by onLogStart under this title.
        trainingLogs.remove(title);
        super.onSetLabel(title);
    }

    @Override
    public boolean startLogRetrieval() {
        // The log collections are created before the base retrieval starts, because its callbacks
        // write into them.
        initWorkoutData();
        isRunning = true;
        return super.startLogRetrieval();
    }

    @Override
    protected ServiceBinder<?> createBinder() {
        return new ServiceBinder<JogDeviceService>(this);
    }

    @Override
    protected DeviceController createController() {
        return new JogDeviceManager(getApplicationContext());
    }

    public BpmTable getBpmTable() {
        return BpmData;
    }

    @Override
    public boolean connect() {
        // Marks the next onIntCommand to call onWake and return early.
        needOnWake = true;
        return super.connect();
    }

    @Override
    public boolean disconnect() {
        // Workout data is recreated and the stop block lifted, so canStart can succeed again after
        // onServiceStop.
        initWorkoutData();
        isServiceStopPending = false;
        return super.disconnect();
    }

    @Override
    public void onCreate() {
        // The base service is created first, then the music manager, settings, server bridge and
        // feature checker, each initialised with a context.
        super.onCreate();

        mMusicManager = new MusicManager();
        mMusicManager.init(getApplicationContext());

        userSettings = new UserSettings();
        userSettings.init(this);

        serverBridge =
                new ServerBridge();
        serverBridge.init(getApplicationContext());

        featureChecker =
                new DeviceFeatureChecker();
        featureChecker.init(getApplicationContext());

        inPhoneCall = false;

        ensurePhoneListener();
    }

    @Override
    public void onDestroy() {
        // The helpers created in onCreate are released after the base teardown; three of them are
        // also nulled.
        super.onDestroy();

        mMusicManager.release(getApplicationContext());

        userSettings.release(this);
        userSettings = null;

        serverBridge.release(getApplicationContext());
        serverBridge = null;

        featureChecker.release(getApplicationContext());
        featureChecker = null;
    }

    /**
     * Called when the task of this service is removed from the recent tasks.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        final DeviceController deviceManager = getBluetoothManager();
        // disconnect
        if (deviceManager != null) {
            // Clearing the controller's address comes before the notification cleanup and the base
            // handling.
            deviceManager.setAddress(null);
        }

        // clear notification
        TrainerNotifications.cancelMessage(getApplicationContext(), NotificationCategory.CONNECT);

        // clear notification
        TrainerNotifications.cancelMessage(getApplicationContext(), NotificationCategory.DEVICE_MESSAGE);

        // clear notification
        TrainerNotifications.cancelMessage(getApplicationContext(), NotificationCategory.MEDIA_OFF_MESSAGE);

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean canStart() {
        // False while a service stop is pending, whatever the base class allows.
        return (!isServiceStopPending) && super.canStart();
    }

    @Override
    protected void onIdle() {
        super.onIdle();
    }

    @Override
    protected void onStopping() {
        // The session update is posted before the base stopping handling.
        postPendingUpdate();

        super.onStopping();
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();

        // Workout data is cleared after the base cleanup.
        clearWorkoutData();
    }

    @Override
    protected void onStartLog() {
        // Clear trace log
        FileUtils.deleteRecursively(getCacheDirPath());

        super.onStartLog();
    }

    @Override
    protected void onStopLog() {
        // Clear trace log
        FileUtils.deleteRecursively(getCacheDirPath());

        super.onStopLog();
    }

    @Override
    protected void onServiceStop() {
        // Blocks canStart until disconnect clears the flag.
        isServiceStopPending = true;

        super.onServiceStop();
    }

    @Override
    public boolean registerListeners() {
        // Counters are reset with the listener so onSetMode can fire again for the next count
        // command.
        mMusicManager.addListener(musicListener);

        preparedToneCount = 0;
        sampleCount = 0;
        targetSampleCount = 0;

        return super.registerListeners();
    }

    @Override
    public boolean unregisterListeners() {
        mMusicManager.removeListener(musicListener);
        return super.unregisterListeners();
    }

    /**
     * Return current workout state
     */
    public RunState getRunState() {
        // Reflects the state machine driven by the device callbacks; it starts as UNKNOWN.
        return activityState;
    }

    /**
     * Apply the sensor values received from the device
     */
    private void applySensorData(final ScrSentence readingVal) {
        // While paused the velocity is reported as 0. The other fields keep their previous values,
        // and the speed average gets no sample.
        if (activityState == RunState.PAUSE) {
            mSensorData.setVelocity(0.0);
        } else {
            mSensorData.setDistance(readingVal.getCadence());
            mSensorData.setStepCount(readingVal.getTime());
            // Velocity is the value returned by the rolling average after this speed sample is
            // added, not the raw speed.
            mSensorData.setVelocity(mSpeedEst.addSample(readingVal.getSpeed()));
            mSensorData.setStepTempo(readingVal.getPitch());
            mSensorData.setStride(readingVal.getStride());
        }

        // The shared object goes through onSensorReading's state filter, so readings in WARM_UP or
        // COOL_DOWN are dropped there.
        onSensorReading(mSensorData);
    }
}
