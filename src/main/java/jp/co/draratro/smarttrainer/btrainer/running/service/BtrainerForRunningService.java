/*
 * Runs a stand-alone running workout as a foreground service, connecting a music controller, a
 * workout engine and a sensor client to a recorder and to registered RunningListeners. onCreate
 * must run first, because it creates and binds the three controllers and the recorder. start()
 * resets per-run state, starts the recorder, posts the foreground notification, then starts music,
 * the engine and the sensors. The handler classes in this package receive the callbacks and write
 * into this service's package-private fields: lastTime, currentSample, currentPause, paused and
 * stillnessDetector. stop() only sends STOP; the engine's stopped callback runs cleanupWorkout,
 * whose last step loads the recorder and ends in saveWorkout and notifySaved.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.DistanceSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.Environment2;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.PitchSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.Rating;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.SessionType;
import jp.co.draratro.smarttrainer.btrainer.running.data.SpeedPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.StridePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.Weather;
import jp.co.draratro.smarttrainer.btrainer.running.data.Measurement;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicController;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorClient;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.JogWorkoutManager;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.btrainer.running.notification.TrainerNotifications;
import jp.co.draratro.smarttrainer.btrainer.running.service.backup.RunningRecorder;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.standalone.StandAloneJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.RollingAverage;
import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;
import jp.co.draratro.smarttrainer.platform.notification.NotificationHelper;
import jp.co.draratro.smarttrainer.platform.notification.NotificationSpec;
import jp.co.draratro.smarttrainer.platform.music.MusicListener;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutCommand;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutListener;
import jp.co.draratro.smarttrainer.platform.workout.state.Workout;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPlan;

/**
 * ランニングトレーナーサービス.<br>
 * ランニングトレーニングの実行環境と依存するプラットフォーム・サービスを総合する.<br>
 * プラットフォーム・サービスからの通知・応答をアプリに送信するインタフェースを公開する.<br>
 */
public class BtrainerForRunningService extends BaseService {

    /**
     * Copy-on-write list, so the notify loops iterate a snapshot. addListener ignores null and
     * duplicates, and removeListener takes the same lock.
     */
    private final List<RunningListener> listeners = new CopyOnWriteArrayList<RunningListener>();
    /**
     * Created in start and used by WorkoutEventHandler.onStarted to schedule PeriodicSendTask
     * every 900 ms. stop and onDestroy cancel it and set it to null.
     */
    Timer timer;
    private WorkoutPackage workoutRequest;
    /**
     * Engine time from the latest onTick, reset to 0 in start. SensorEventHandler stamps GPS
     * points, altitude points and stats samples with it.
     */
    long lastTime;
    /**
     * Weight handed to RunStatsFactory for each sample. loadSettings sets it to 60.0 unless the
     * stored session has a positive weight.
     */
    double userWeight;
    JogMusicController musicController;
    /**
     * Smooths the speed of currentSample only. It is reset at each start so no speed from an
     * earlier run leaks in.
     */
    RollingAverage smoother = new RollingAverage(5);
    /**
     * Distance unit from the user settings, stamped onto every stats sample.
     */
    DistanceUnit settings;
    /**
     * Latest stats with smoothed speed, null from start until the first reading outside a pause.
     * PeriodicSendTask pushes it to the engine and SensorEventHandler sends it to listeners.
     */
    RunStats currentSample;
    RunningRecorder workoutRecorder;
    /**
     * Non-null only while the workout is paused. Its presence stops location and stats recording,
     * and resume or stop sets its end time before handing it to the recorder.
     */
    PauseRecord currentPause;
    private MusicListener musicListener = new MusicEventHandler(this);
    private WorkoutListener workoutListener = new WorkoutEventHandler(this);
    private SensorListener sensorListener = new SensorEventHandler(this);
    JogWorkoutManager workoutEngine;
    private JogSensorClient sensorController;
    /**
     * Non-null only when auto-pause is on, from loadSettings until stop or stopWorkoutEngine sets
     * it to null.
     */
    StillnessDetector stillnessDetector;
    /**
     * True between a manual pause() and resume(); while true, readings are not fed to the
     * stillness detector.
     */
    boolean paused;

    void notifyStarted(final long time) {
        for (final RunningListener l : listeners) {
            l.onStarted(time);
        }
    }

    void notifyLocationChanged(final Location l) {
        for (final RunningListener r : listeners) {
            r.onLocationChanged(l);
        }
    }

    void notifySampleChanged(final RunStats r) {
        for (final RunningListener l : listeners) {
            l.onSampleChanged(r);
        }
    }

    /**
     * The listener is registered before START so that the engine's onStarted reaches
     * WorkoutEventHandler. Only the plan's current workout is handed to the engine.
     */
    private void startWorkoutEngine(WorkoutPlan plan) {
        workoutEngine.addListener(workoutListener);
        workoutEngine.setWorkout(plan.getCurrentWorkout());
        workoutEngine.sendCommand(WorkoutCommand.START);
    }

    /**
     * The code is not passed on; each listener receives onFixStatusChanged with no arguments.
     */
    void notifyEventCode(int code) {
        for (RunningListener l : listeners) {
            l.onFixStatusChanged();
        }
    }

    void notifyStopped(long time) {
        for (RunningListener l : listeners) {
            l.onStopped(time);
        }
    }

    final void notifyPaused(long time) {
        for (RunningListener l : listeners) {
            l.onPaused(time);
        }
    }

    final void notifyResumed(long time) {
        for (RunningListener l : listeners) {
            l.onResumed(time);
        }
    }

    private void notifySaved(long summaryId) {
        for (RunningListener l : listeners) {
            l.onSaved(summaryId);
        }
    }


    /**
     * Reads the distance unit, the auto-pause switch and the user's weight before each run.
     */
    private void loadSettings() {
        // ユーザ設定を取得
        final UserSettings u = new UserSettings();
        u.init(getApplicationContext());
        // 距離設定を取得
        this.settings = u.getDistanceUnit();

        // 休憩検出がONの時だけ有効
        if (u.isAutoPause()) {
            // A new detector is created for each run. PauseResumeHandler turns its callbacks into
            // music and engine pause or resume.
            stillnessDetector = new StillnessDetector();
            stillnessDetector.setListener(new PauseResumeHandler(this));
        }

        // ユーザ情報取得
        final long userId = new AccountManager(getApplicationContext()).getUserId();

        RunningSession s = ManagerProvider.getHeightRecordDao(getApplicationContext()).getSession(userId);
        // Default used when no session exists or its weight is missing or not positive; for
        // example, a stored 0 keeps 60.0 and a stored 72.5 gives 72.5.
        userWeight = 60.0;

        // 有効な体重がある場合はI使用
        if (s != null) {
            Measurement r = s.getWeight();
            if (r != null && r.getValue() > 0) {
                userWeight = r.getValue();
            }
        }
    }

    /**
     * Called from WorkoutEventHandler.onPaused; resumeSensorTracking is the matching call from
     * onResumed.
     */
    final void pauseSensorTracking() {
        sensorController.pauseTracking(-1);
    }

    final void resumeSensorTracking() {
        sensorController.resumeTracking();
    }

    private void startMusic() {
        musicController.addListener(musicListener);
        musicController.play();
    }

    private void stopMusic() {
        musicController.removeListener(musicListener);
        musicController.stop();
    }

    /**
     * The detector is cancelled and dropped first, so SensorEventHandler stops feeding it before
     * the engine is shut down.
     */
    private void stopWorkoutEngine() {
        if (stillnessDetector != null) {
            stillnessDetector.cancelDelay();
            stillnessDetector = null;
        }

        workoutEngine.shutdown();
        workoutEngine.removeListener(workoutListener);
    }

    /**
     * ワークアウト、音楽、ノティフィケーション、センサ系を終了する
     */
    final void cleanupWorkout() {
        // Sensors stop first so no more readings reach the recorder. setWorkoutFinishHandler comes
        // last; its recorder load ends in saveWorkout.
        stopSensors();

        stopWorkoutEngine();
        stopMusic();
        stopForegroundNotification();
        setWorkoutFinishHandler();
    }

    /**
     * Reposts the ongoing "training" notification; tapping it opens StandAloneJogActivity.
     */
    private void showTrainingNotification() {
        NotificationSpec msg =
                TrainerNotifications.buildMessage(NotificationCategory.STAND_ALONE_WORKOUT);
        msg.setContentTitle(getString(R.string.id_txt_while_training));
        msg.setOngoing(true);
        msg.setNumber(0);
        Intent i = new Intent(getApplicationContext(), StandAloneJogActivity.class);
        // FLAG_CANCEL_CURRENT replaces any existing pending intent for request code 0 with this
        // one.
        msg.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT));
        TrainerNotifications.postMessage(getApplicationContext(), msg);
    }

    private void startForegroundNotification() {
        NotificationSpec spec =
                TrainerNotifications.buildMessage(NotificationCategory.STAND_ALONE_WORKOUT);
        spec.setContentTitle(getString(R.string.id_txt_while_training));
        spec.setTicker(getString(R.string.id_txt_training_started));
        spec.setOngoing(true);

        Intent i = new Intent(getApplicationContext(), StandAloneJogActivity.class);
        spec.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, i,
                PendingIntent.FLAG_CANCEL_CURRENT));

        Notification n = NotificationHelper.buildNotification(getApplicationContext(), spec);
        // The category's code is the foreground notification id, which is required for the service
        // to run in the foreground.
        startForeground(NotificationCategory.STAND_ALONE_WORKOUT.getCode(), n);
    }

    private void stopForegroundNotification() {
        NotificationSpec finishMessage =
                TrainerNotifications.buildMessage(NotificationCategory.STAND_ALONE_WORKOUT);
        finishMessage.setContentTitle(getString(R.string.id_txt_training_finished));
        finishMessage.setTicker(getString(R.string.id_txt_training_finished));

        // The "finished" message is posted before the service leaves the foreground and its
        // ongoing notification is removed.
        TrainerNotifications.postMessage(getApplicationContext(), finishMessage);
        stopForeground(true);
    }

    /**
     * Stores the run only when the recorder has at least one sample. Listeners always get the outcome
     * through notifySaved: the new summary id on success, otherwise -1. The recorder is
     * shut down afterwards in every case.
     */
    final void saveWorkout() {
        ResultStore2 st = ManagerProvider.getResultStore2(getApplicationContext());
        long id = new AccountManager(getApplicationContext()).getUserId();

        WorkoutDetail data = null;
        List<RunStats> list = workoutRecorder.getStats();
        long saveSuccess = -1;
        // A null or empty stats list skips building and storing, so saveSuccess stays -1.
        if (list != null && list.size() > 0) {
            data = new WorkoutDetail();
            RunningState state = workoutRecorder.getState();
            final long end = state.getEndTime();
            final long workout_time = state.getDuration();
            final double distance = state.getDistance();
            final double calorie = state.getCalories();
            final long stepCount = state.getStepCount();
            List<GpsPoint> gpsPoints = workoutRecorder.getSamples();
            List<AltitudePoint> altitude = workoutRecorder.getAltitudes();
            List<MusicTrack> music = workoutRecorder.getMusicTracks();
            // Pitch, speed, stride and distance series are built from the stats below; the voice
            // stamp list stays empty.
            List<PitchSample> pitches = new ArrayList<PitchSample>();
            List<SpeedPoint> speeds = new ArrayList<SpeedPoint>();
            List<StridePoint> strides = new ArrayList<StridePoint>();
            List<VoiceStampRecord> voiceStamps = new ArrayList<VoiceStampRecord>();
            List<DistanceSample> dist = new ArrayList<DistanceSample>();
            // Largest sample speed. It stays 0 when every sample reports zero or less.
            double topPace = 0;

            long start = 0;
            for (RunStats s : list) {
                // Each point is stamped with its own sample's elapsed time.
                start = s.getElapsedTime();
                // Keeps the largest speed; for sample speeds 2.5, 3.1 and 2.8 the result is 3.1.
                if (topPace < s.getSpeed()) {
                    topPace = s.getSpeed();
                }
                pitches.add(new PitchSample(start, s.getPitch()));
                speeds.add(new SpeedPoint(start, s.getSpeed()));
                strides.add(new StridePoint(start, s.getAvgHeartRate()));
                dist.add(new DistanceSample(start, s.getDistance()));
            }
            data.setAltitudeList(altitude);
            data.setDistanceList(dist);
            data.setGpsList(gpsPoints);
            data.setPitchList(pitches);
            data.setSpeedList(speeds);
            data.setStrideList(strides);
            data.setMusicList(music);
            data.setVoiceStampList(voiceStamps);
            data.setPauseList(workoutRecorder.getWorkoutEvents());
            WorkoutSummary summary = data.getWorkoutSummary();
            summary.setUserId(id);
            summary.setWorkoutPlanPackageId(state.getPackageId());
            summary.setWorkoutPlanId(state.getPlanId());
            summary.setWorkoutId(state.getWorkoutId());

            // Event name, comment, heart-rate values, rating, weather, jog type and environment
            // are fixed defaults, not taken from the run.
            summary.setEventName("");
            summary.setComment("");
            // The step count is narrowed from long to int.
            summary.setSteps((int) stepCount);
            summary.setTotalDistance(distance);
            summary.setOriginalDistance(distance);
            summary.setTotalCalorie(calorie);
            // The start time comes from the recorder, set in WorkoutEventHandler.onStarted; the
            // end time and duration come from the recorder state.
            summary.setStartTimestamp(this.getStartTime());
            summary.setOriginalStartTime(this.getStartTime());
            summary.setEndTimestamp(end);
            summary.setElapsedTime(workout_time);
            summary.setOriginalElapsedTime(workout_time);
            summary.setMaxSpeed(topPace);
            summary.setAvgHeartRateValue(0);
            summary.setMaxHeartRateValue(0);
            summary.setEvaluation(Rating.NONE);
            summary.setWeather(Weather.NONE);
            summary.setJogType(SessionType.NONE);
            summary.setEnvironment(Environment2.NONE);
            summary.setDeviceModel(getString(R.string.id_txt_app_name));

            // After a successful save, the summary's id is read back and becomes the value sent to
            // listeners.
            if (st.saveWorkoutResult(id, data)) {
                saveSuccess = data.getWorkoutSummary().getId();
            }
        }
        notifySaved(saveSuccess);

        // The recorder is shut down only after listeners have received the outcome.
        workoutRecorder.shutdown();


    }

    @Override
    protected ServiceHandler<?> createConnector(Looper looper) {
        return new RunningServiceHandler(this, looper);
    }

    /**
     * While the engine is running, every incoming command reposts the training notification before
     * the base class handles the command.
     */
    @Override
    protected void onHandleCommand(Intent intent, int flags, int startId) {
        if (isWorkoutActive()) {
            showTrainingNotification();
        }

        super.onHandleCommand(intent, flags, startId);
    }

    /**
     * The lock makes the contains-then-add pair atomic, so two callers cannot both add the same
     * listener.
     */
    public void addListener(RunningListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * paused is cleared before RESUME so that the next readings feed the stillness detector again.
     * The engine's onResumed callback restarts sensors and closes the pause record.
     */
    public boolean resume() {
        paused = false;
        workoutEngine.sendCommand(WorkoutCommand.RESUME);
        return true;
    }

    public boolean startSensors(int delay) {
        sensorController.addListener(sensorListener);
        sensorController.startTracking(delay);
        return true;
    }

    /**
     * Requires onCreate to have run. Each call resets pause, smoothing, sample and time state, so
     * a run starts with no data from an earlier one.
     */
    public boolean start(WorkoutPackage workoutPackage) {
        workoutRequest = workoutPackage;

        currentPause = null;
        loadSettings();
        smoother.reset();
        currentSample = null;

        WorkoutPlan startPlan = workoutPackage.getStartPlan();
        Workout plan = workoutPackage.getStartPlan().getCurrentWorkout();
        // The package, start-plan and workout ids go to the recorder, and saveWorkout reads them
        // back from its state. The recorder is cleared right after it is started.
        workoutRecorder.start(workoutPackage.getId(), startPlan.getId(), plan.getId());
        workoutRecorder.clearAll();
        lastTime = 0;
        paused = false;
        // The timer must exist before the engine starts, because onStarted schedules the periodic
        // stats push on it.
        timer = new Timer();

        startForegroundNotification();

        startMusic();
        startWorkoutEngine(workoutPackage.getStartPlan());


        startSensors(1);
        return true;
    }

    public void removeListener(RunningListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Setting paused keeps readings away from the stillness detector. The engine's onPaused
     * callback halts sensor tracking and opens the pause record.
     */
    public boolean pause() {
        paused = true;
        workoutEngine.sendCommand(WorkoutCommand.PAUSE);
        return true;
    }

    /**
     * Does not clean up directly: the engine's onStopped callback does the cleanup and the save.
     * Cancelling the timer ends the periodic stats push.
     */
    public boolean stop() {
        if (stillnessDetector != null) {
            stillnessDetector.cancelDelay();
            stillnessDetector = null;
        }

        workoutEngine.sendCommand(WorkoutCommand.STOP);

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        return true;
    }

    public boolean tempoUp() {
        workoutEngine.sendCommand(WorkoutCommand.TEMPO_UP);
        return true;
    }

    public boolean tempoDown() {
        workoutEngine.sendCommand(WorkoutCommand.TEMPO_DOWN);
        return true;
    }

    public boolean stopSensors() {
        sensorController.stopTracking();
        sensorController.removeListener(sensorListener);
        return true;
    }

    @Override
    protected void onReady() {
        super.onReady();
    }

    /**
     * False before onCreate has created the engine, and whenever the engine reports it is not
     * running.
     */
    public boolean isWorkoutActive() {
        return workoutEngine != null && workoutEngine.isRunning();
    }

    @Override
    protected String getServiceName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected ServiceBinder<?> createBinder() {
        return new ServiceBinder<BtrainerForRunningService>(this);
    }

    /**
     * The callback's onComplete calls saveWorkout, so the save waits for this recorder load.
     */
    public boolean setWorkoutFinishHandler() {
        workoutRecorder.load(new WorkoutFinishHandler(this));
        return true;
    }

    /**
     * Returns a new list so the caller is not handed the recorder's own list; a null list stays
     * null.
     */
    public List<GpsPoint> getSamples() {
        List<GpsPoint> samples = workoutRecorder.getSamples();
        if (samples != null) {
            samples = new ArrayList<GpsPoint>(samples);
        }
        return samples;
    }

    public List<PauseRecord> getWorkoutEvents() {
        List<PauseRecord> events = workoutRecorder.getWorkoutEvents();
        if (events != null) {
            events = new ArrayList<PauseRecord>(events);
        }
        return events;
    }

    public long getStartTime() {
        return this.workoutRecorder.getStartTime();
    }

    /**
     * Returns 0 when no pause is open.
     */
    public long getPauseStartTime() {
        return this.currentPause != null ? currentPause.getStartTime() : 0L;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        musicController = new JogMusicController();
        workoutEngine = new JogWorkoutManager();
        sensorController = new JogSensorClient();
        musicController.bind(getApplicationContext());
        workoutEngine.bind(getApplicationContext());
        sensorController.bind(getApplicationContext());

        workoutRecorder = new RunningRecorder(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        musicController.unbind(getApplicationContext());
        workoutEngine.unbind(getApplicationContext());
        sensorController.unbind(getApplicationContext());

        super.onDestroy();
    }

    /**
     * Only the foreground notification is dropped here; the workout is not stopped.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopForeground(true);
        super.onTaskRemoved(rootIntent);
    }
}
