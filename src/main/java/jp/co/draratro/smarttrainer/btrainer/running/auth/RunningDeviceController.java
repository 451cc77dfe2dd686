/*
 * Wraps a JogDeviceClient behind one controller: it binds the device service, registers six
 * listeners once the bind completes, and turns device callbacks into integer-coded messages
 * grouped by hundreds (1xx binding, 2xx connection, 3xx device events, 4xx sensors, 5xx workouts
 * and transfers, 6xx log data, 7xx tone analysis). Most public methods pass straight through to
 * the client and return its success flag. init must run first to bind and load the user weight,
 * and release removes every listener and unbinds before handing on to the base class. Subclasses
 * supply the sensor, log-data and tone-analysis listeners.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.data.Measurement;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZoneWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceClient;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;
import jp.co.draratro.smarttrainer.platform.device.DeviceCommands;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.DeviceProfile;
import jp.co.draratro.smarttrainer.platform.device.DeviceStateListener;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;
import jp.co.draratro.smarttrainer.platform.music.CountMap;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutCommand;

public abstract class RunningDeviceController extends HandlerHolder {

    public static final int WORKOUT_RESULT_VOICE_MEMO_ONLY = -1;

    public static final int WORKOUT_RESULT_INVALID = -2;

    /**
     * Codes are grouped by hundreds per subsystem, but within a group the numbers do not always
     * follow declaration order (205 FOUND sits after 206 DISCOVERY_STARTED), so match on the
     * constant names, not on their position.
     */
    public static final int MESSAGE_DEVICE_SERVICE_BOUND = 100;
    public static final int MESSAGE_DEVICE_SERVICE_UNBOUND = 101;

    public static final int MESSAGE_DEVICE_CONNECTED = 200;
    public static final int MESSAGE_DEVICE_DISCONNECTED = 201;
    public static final int MESSAGE_DEVICE_CONNECTION_FAILED = 203;
    public static final int MESSAGE_DEVICE_CONNECTING = 204;
    public static final int MESSAGE_DEVICE_DISCOVERY_STARTED = 206;
    public static final int MESSAGE_DEVICE_FOUND = 205;
    public static final int MESSAGE_DEVICE_DISCOVERY_FINISHED = 207;

    public static final int MESSAGE_DEVICE_EVENT_UPDATE_DEVICE_INFO = 300;
    public static final int MESSAGE_DEVICE_EVENT_INITIALIZED = 301;
    public static final int MESSAGE_DEVICE_EVENT_PREPARED = 302;
    public static final int MESSAGE_DEVICE_EVENT_OPERATION_ERROR = 303;
    public static final int MESSAGE_DEVICE_EVENT_BATTERY_STATE_CHANGE = 304;

    public static final int MESSAGE_DEVICE_SENSOR_START = 400;
    public static final int MESSAGE_DEVICE_SENSOR_STOP = 401;
    public static final int MESSAGE_DEVICE_SENSOR_ERROR = 402;

    public static final int MESSAGE_DEVICE_GPS_STATUS_CHANGED = 403;
    public static final int MESSAGE_DEVICE_HEART_RATE_STATUS_CHANGED = 404;

    public static final int MESSAGE_DEVICE_UPDATE_ELAPSED_TIME = 405;
    public static final int MESSAGE_DEVICE_UPDATE_GPS = 406;
    public static final int MESSAGE_DEVICE_UPDATE_ALTITUDE = 407;
    public static final int MESSAGE_DEVICE_UPDATE_HEART_RATE = 408;
    public static final int MESSAGE_DEVICE_UPDATE_CALORIE = 409;
    public static final int MESSAGE_DEVICE_UPDATE_SENSOR_DATA = 410;

    public static final int MESSAGE_DEVICE_WORKOUT_PLAN_START = 500;
    public static final int MESSAGE_DEVICE_WORKOUT_PLAN_STOP = 501;
    public static final int MESSAGE_DEVICE_WORKOUT_PRESTART = 502;
    public static final int MESSAGE_DEVICE_WORKOUT_START_WAITING = 503;
    public static final int MESSAGE_DEVICE_WORKOUT_START = 504;
    public static final int MESSAGE_DEVICE_WORKOUT_STOP = 505;
    public static final int MESSAGE_DEVICE_WORKOUT_PAUSE = 506;
    public static final int MESSAGE_DEVICE_WORKOUT_RESUME = 507;
    public static final int MESSAGE_DEVICE_WORKOUT_WARMUP = 508;
    public static final int MESSAGE_DEVICE_WORKOUT_COOLDOWN = 509;
    public static final int MESSAGE_DEVICE_WORKOUT_READY = 510;

    public static final int MESSAGE_DEVICE_WORKOUT_START_ERROR = 581;
    public static final int MESSAGE_DEVICE_WORKOUT_STOP_ERROR = 582;
    public static final int MESSAGE_DEVICE_WORKOUT_PAUSE_ERROR = 583;
    public static final int MESSAGE_DEVICE_WORKOUT_RESUME_ERROR = 584;
    public static final int MESSAGE_DEVICE_INVALID_WORKOUT_ERROR = 585;
    /**
     * Workout errors use the 58x range, with 580 as the general workout error next to the
     * command-specific 581 to 585.
     */
    public static final int MESSAGE_DEVICE_WORKOUT_ERROR = 580;

    public static final int MESSAGE_DEVICE_LOG_DATA_RETRIEVE_STARTED = 600;
    public static final int MESSAGE_DEVICE_LOG_DATA_RETRIEVE_PROGRESS = 601;
    public static final int MESSAGE_DEVICE_LOG_DATA_RETRIEVE_COMPLETED = 602;
    public static final int MESSAGE_DEVICE_LOG_DATA_RETRIEVE_ERROR = 603;
    public static final int MESSAGE_DEVICE_LOG_DATA_RETRIEVE_CANCELED = 604;
    public static final int MESSAGE_DEVICE_LOG_DATA_PARSE_COMPLETED = 605;
    public static final int MESSAGE_DEVICE_LOG_DATA_EXIST = 606;
    public static final int MESSAGE_DEVICE_DELETE_ALL_LOG_DATA = 607;

    public static final int MESSAGE_DEVICE_TWELVE_TONE_EXIST = 700;
    public static final int MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_STARTED = 701;
    public static final int MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_PROGRESS = 702;
    public static final int MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_COMPLETED = 703;
    public static final int MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_COMPLETED_INCLUDE_NOTFOUND = 704;
    public static final int MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_ERROR_SERVER = 705;
    public static final int MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_ERROR_NETWORK = 706;
    public static final int MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_ERROR_DEVICE = 707;
    public static final int MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_CANCELED = 710;
    public static final int MESSAGE_DEVICE_TWELVE_TONE_RECEIVE_BPM_LIST = 711;

    /**
     * Transfer codes occupy 590 to 594 inside the 5xx range, so a handler that treats every 5xx
     * value as workout control would also catch them.
     */
    public static final int MESSAGE_DEVICE_WORKOUT_TRANSFER_STARTED = 590;
    public static final int MESSAGE_DEVICE_WORKOUT_TRANSFER_PROGRESS = 591;
    public static final int MESSAGE_DEVICE_WORKOUT_TRANSFER_COMPLETED = 592;
    public static final int MESSAGE_DEVICE_WORKOUT_TRANSFER_ERROR = 593;
    public static final int MESSAGE_DEVICE_WORKOUT_TRANSFER_CANCELED = 594;

    private static final int GUIDANCE_VOLUME_LOW = -5;
    private static final int GUIDANCE_VOLUME_MIDIUM = 0;
    private static final int GUIDANCE_VOLUME_LOUD = 15;
    private static final int CONTENTS_VOLUME_LOW = -30;
    private static final int CONTENTS_VOLUME_MIDIUM = -20;
    private static final int CONTENTS_VOLUME_LOUD = -5;

    /**
     * These are bit flags, not sequential ids; startSensor ORs them together.
     */
    private static final int SENSOR_TYPE_GNSS = 4;
    private static final int SENSOR_TYPE_VITAL = 8;

    protected long mElapsedTime;

    /**
     * These initializers call overridable getters during construction, before the subclass's
     * constructor and field initializers run, so subclass implementations must not rely on their
     * own fields. mDeviceManager is also still null here, because the constructor body assigns it
     * only afterward.
     */
    DeviceCommands mDeviceConnectionListener = getDeviceConnectionListener();

    DeviceStateListener mDeviceEventListener = getDeviceEventListener();

    SensorListener mSensorEventListener = getSensorEventListener();

    WorkoutSession mWorkoutEventListener = getWorkoutEventListener();

    Controller mLoggingDataEventListener = getLoggingDataEventListener();

    TempoController mTwelveToneAnalyzeListener = getTwelveToneAnalyzeListener();

    JogDeviceClient mDeviceManager;

    /**
     * Body weight returned by getCurrentUserWeight; init sets it to 60, then replaces it with the
     * stored measurement when one above zero exists.
     */
    double mWeight;

    /**
     * The client exists from construction on, but it is bound to the service only when init runs.
     */
    public RunningDeviceController() {
        mDeviceManager = new JogDeviceClient();
    }

    /**
     * Default factories that subclasses may override; ServiceBoundListener registers whatever
     * these returned with the client once binding completes.
     */
    protected DeviceCommands getDeviceConnectionListener() {
        return new DeviceConnectionRelay(this);
    }

    protected DeviceStateListener getDeviceEventListener() {
        return new DeviceEventRelay(this);
    }

    protected abstract SensorListener getSensorEventListener();

    protected WorkoutSession getWorkoutEventListener() {
        return new WorkoutListener(this);
    }

    protected abstract Controller getLoggingDataEventListener();

    protected abstract TempoController getTwelveToneAnalyzeListener();

    /**
     * Called by ServiceBoundListener.onBound before it adds the listeners, so SERVICE_BOUND is
     * posted before any listener is registered with the client.
     */
    protected void deviceServiceBound() {
        sendMessage(MESSAGE_DEVICE_SERVICE_BOUND);
    }

    /**
     * Reflects the stored record only after init has run; before that the field still holds the
     * double default 0.
     */
    protected double getCurrentUserWeight() {
        return mWeight;
    }

    @Override
    public void init(Context context) {
        // Set before bind so that onBound, which registers the listeners, has a receiver when the
        // bind completes.
        mDeviceManager.setListener(new ServiceBoundListener(this));
        mDeviceManager.bind(context);
        ActivePlanStore store = ManagerProvider.getActivePlanStore(context);
        HeightRecordDao dao = ManagerProvider.getHeightRecordDao(context);
        RunningSession current = dao.getSession(store.getUserId());
        // Default weight, kept when the user has no session or its weight record is missing or not
        // positive. For example, a stored 72 replaces 60, while a stored 0 leaves 60.
        mWeight = 60;
        if (current != null) {
            // The weight is read from the session's getWeight() measurement.
            Measurement weightRecord = dao.getSession(store.getUserId()).getWeight();
            if (weightRecord != null && weightRecord.getValue() > 0) {
                mWeight = weightRecord.getValue();
            }
        }
    }

    @Override
    public void release(Context context) {
        // Removes the same six listeners that onBound added, then unbinds; the base release runs
        // last, after the client has been detached.
        mDeviceManager.removeListener(mDeviceConnectionListener);
        mDeviceManager.removeStatusListener(mDeviceEventListener);
        mDeviceManager.removeSensorListener(mSensorEventListener);
        mDeviceManager.removeWorkoutListener(mWorkoutEventListener);
        mDeviceManager.removeDataListener(mLoggingDataEventListener);
        mDeviceManager.removeTwelveToneListener(mTwelveToneAnalyzeListener);
        mDeviceManager.unbind(context);

        super.release(context);
    }

    /*
     * for bind status
     */

    public boolean isAvailable() {
        // Each status query reads the client's current state directly; nothing is cached in this
        // class.
        return mDeviceManager.isAvailable();
    }

    public boolean isConnected() {
        return mDeviceManager.isConnected();
    }

    public boolean isConnecting() {
        return mDeviceManager.isConnecting();
    }

    public boolean isEnable() {
        return mDeviceManager.isEnable();
    }

    /*
     * for setting
     */

    public DeviceProfile getDeviceUserProfile() {
        return mDeviceManager.getDeviceUserProfile();
    }

    public Intent getSettingIntent() {
        return mDeviceManager.getSettingIntent();
    }

    protected JogDeviceClient getDeviceManager() {
        return mDeviceManager;
    }

    public int getContentsVolume() {
        return mDeviceManager.getContentsVolume();
    }

    public int getGuidanceVolume() {
        return mDeviceManager.getGuidanceVolume();
    }

    public int getHeartRateSetting() {
        return mDeviceManager.getHeartRateSetting();
    }

    public int getGpsSetting() {
        return mDeviceManager.getGpsSetting();
    }

    public int getAvlsSetting() {
        return mDeviceManager.getAvlsSetting();
    }

    public int getAutoPauseSetting() {
        return mDeviceManager.getAutoPauseSetting();
    }

    public int getVoiceMemoTime() {
        return mDeviceManager.getVoiceMemoTime();
    }

    /**
     * Every setter returns the client's success flag unchanged, so callers can detect a rejected
     * value from the result.
     */
    public boolean setContentsVolume(int value) {
        return mDeviceManager.setContentsVolume(value);
    }

    public boolean setGuidanceVolume(int value) {
        return mDeviceManager.setGuidanceVolume(value);
    }

    public boolean setHeartRateSetting(int value) {
        return mDeviceManager.setHeartRateSetting(value);
    }

    public boolean setGpsSetting(int value) {
        return mDeviceManager.setGpsSetting(value);
    }

    public boolean setAvlsSetting(int value) {
        return mDeviceManager.setAvlsSetting(value);
    }

    public boolean setAutoPauseSetting(int value) {
        return mDeviceManager.setAutoPauseSetting(value);
    }

    public boolean setVoiceMemoTime(int value) {
        return mDeviceManager.setVoiceMemoTime(value);
    }

    public GuideLevel getVolumeBalance() {
        // Guidance volume is passed as the level and contents volume as the threshold;
        // setVolumeBalance writes them back in the same pairing.
        return GuideLevel.fromLevelAndThreshold(getGuidanceVolume(), getContentsVolume());
    }

    public boolean setVolumeBalance(GuideLevel guideLevel) {
        // Neither setter result is checked, so true is returned even if the client rejects a
        // value, and the first write stays applied if the second one fails.
        setGuidanceVolume(guideLevel.getLevel());
        setContentsVolume(guideLevel.getThreshold());
        return true;
    }

    public boolean setDeviceDebugMode(int mode) {
        return mDeviceManager.setDeviceDebugMode(mode);
    }

    /*
     * for Log Data Transfer
     */

    public jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo getDeviceInfo() {
        // The client's info is cast to the running-data DeviceInfo; any other runtime type throws
        // ClassCastException here, while null passes through the cast.
        return (jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo) mDeviceManager.getDeviceInfo();
    }

    public boolean isLogDataExist() {
        return mDeviceManager.isLogDataExist();
    }

    public boolean requestDeviceStatus() {
        return mDeviceManager.requestDeviceStatus();
    }

    public boolean requestLogDataExist() {
        return mDeviceManager.requestLogDataExist();
    }

    public boolean requestDisconnection() {
        return mDeviceManager.requestDisconnection();
    }

    public boolean requestDeleteAllLogData() {
        return mDeviceManager.requestDeleteAllLogData();
    }

    public boolean retrieveLogData() {
        return mDeviceManager.retrieveLogData();
    }

    public boolean cancelRetrieveLogData() {
        return mDeviceManager.cancelRetrieveLogData();
    }

    public boolean requestDeviceDiscovery() {
        return mDeviceManager.requestDeviceDiscovery();
    }

    public boolean requestConnection() {
        return mDeviceManager.requestConnection();
    }

    /**
     * Targets a specific device, such as one delivered by discovery, while the no-argument
     * overload passes no target to the client.
     */
    public boolean requestConnection(DeviceInfo info) {
        return mDeviceManager.requestConnectionTo(info);
    }

    /*
     * for track
     */

    public jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo getWorkoutStatus() {
        return mDeviceManager.getWorkoutStatus();
    }

    /**
     * With a category, the client's named-session start is used; without one, the overload below
     * calls startSession.
     */
    public boolean sendNativeWorkout(Workout workout, String category) {
        return mDeviceManager.startSessionWithName(workout, category);
    }

    public boolean sendNativeWorkout(Workout workout) {
        return mDeviceManager.startSession(workout);
    }

    public Workout getWorkoutSetting() {
        Workout item = null;

        String workoutJson = mDeviceManager.getWorkoutSettingJson();
        // When the client has no stored JSON, null is returned and no parsing happens.
        if (workoutJson != null) {
            item = Workout.parseWorkout(mDeviceManager.getWorkoutSettingJson());

            // Only heart-rate zone workouts get bounds, and without a device profile they use 160
            // as the maximum and 50 as the resting rate. For example, a profile with 185 and 55
            // leads to setBounds(185, 55).
            if (item instanceof HeartRateZoneWorkout) {

                int maxHeartRate = 160;
                int restHeartRate = 50;

                DeviceProfile profile = mDeviceManager.getDeviceUserProfile();
                if (profile != null) {
                    maxHeartRate = profile.getMaxHeartRate();
                    restHeartRate = profile.getRestingHeartRate();
                }

                ((HeartRateZoneWorkout) item).setBounds(maxHeartRate, restHeartRate);
            }
        }

        return item;
    }

    public boolean sendTrialWorkout(Locale locale, int Id, int level) {
        return mDeviceManager.startWorkout(locale, Id, level);
    }

    public boolean sendPremiumWorkout(Locale locale, String series, String title) {
        return mDeviceManager.startWorkoutByName(locale, series, title);
    }

    /**
     * Start, pause, resume, stop and both tempo steps each go through one sendWorkoutCommand call,
     * with intensity plus and minus mapped to TEMPO_UP and TEMPO_DOWN.
     */
    public boolean startWorkout() {
        return mDeviceManager.sendWorkoutCommand(WorkoutCommand.START);
    }

    public boolean pauseWorkout() {
        return mDeviceManager.sendWorkoutCommand(WorkoutCommand.PAUSE);
    }

    public boolean resumeWorkout() {
        return mDeviceManager.sendWorkoutCommand(WorkoutCommand.RESUME);
    }

    public boolean stopWorkout() {
        return mDeviceManager.sendWorkoutCommand(WorkoutCommand.STOP);
    }

    public boolean workoutIntensityPlus() {
        return mDeviceManager.sendWorkoutCommand(WorkoutCommand.TEMPO_UP);
    }

    public boolean workoutIntensityMinus() {
        return mDeviceManager.sendWorkoutCommand(WorkoutCommand.TEMPO_DOWN);
    }

    public boolean cancelSendWorkoutPackage() {
        return mDeviceManager.cancelSendWorkoutPackage();
    }

    public boolean startSensor(boolean includeHeartRate) {
        // The mask 8 | 4 = 12 requests both sensor types every time; only includeHeartRate varies
        // between calls.
        return mDeviceManager.setSensorEnabled(
                SENSOR_TYPE_VITAL | SENSOR_TYPE_GNSS, includeHeartRate);
    }

    public boolean stopSensor() {
        return mDeviceManager.stopSensor();
    }

    /*
     * for Twelve Tone Analyze Service
     */

    public boolean isTwelveToneDataExist() {
        return mDeviceManager.isTwelveToneDataExist();
    }

    public boolean requestTwelveToneDataExist() {
        return mDeviceManager.requestTwelveToneDataExist();
    }

    public boolean startTwelveToneAnalyze() {
        return mDeviceManager.startTwelveToneAnalyze();
    }

    public boolean cancelTwelveToneAnalyze() {
        return mDeviceManager.cancelTwelveToneAnalyze();
    }

    // for Music BPM List
    public CountMap getMusicBpmList() {
        return mDeviceManager.getBpmTable();
    }

    public boolean isWorkouting() {
        DeviceInfo deviceInfo = getDeviceInfo();
        // Requires both a connection and device info, so while disconnected the info is ignored
        // even if present and false is returned.
        if (isConnected() && deviceInfo != null) {
            return deviceInfo.isActive();
        }
        return false;
    }

    /**
     * Uses the same guards as isWorkouting. Only status 2 counts as transferring.
     */
    public boolean isTransferring() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (isConnected() && deviceInfo != null) {
            return deviceInfo.getStatus() == 2;
        }
        return false;
    }

    protected void sendDebugFile(String[] files, boolean filter) {
        mDeviceManager.sendDebugFiles(files, filter);
    }
}
