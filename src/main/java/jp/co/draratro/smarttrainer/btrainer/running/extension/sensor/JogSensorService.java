/*
 * Runs the jog step counter as a sports sensor service. activateSensors creates an AEStepCounter
 * and configures it with stride values and study data, then starts a daemon timer. On each tick of
 * that timer, SensorPollTask calls publishReading, which copies the counter's values into the
 * shared JogSensorData and dispatches it. While the counter exists, accelerometer events and
 * location updates feed it, and pause and resume pass straight through to it. Study data is loaded
 * in onCreate; on stopSensors it is read back from the counter and saved to the current session
 * before the counter is destroyed.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Looper;

import java.util.Timer;

import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.extension.stepstudy.StepStudyStore;
import jp.co.draratro.smarttrainer.btrainer.running.util.debug.DummyWorkoutHelper;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;
import jp.co.draratro.smarttrainer.platform.sensor.SportsSensorService;
import jp.co.draratro.smarttrainer.platform.sensor.TrackingHandler;
import jp.co.draratro.smarttrainer.platform.stepcounterlib.AEStepCounter;
import jp.co.draratro.smarttrainer.platform.stepcounterlib.AEStepStudyData;

/**
 * ジョギングセンサーサービス.<br>
 */
public class JogSensorService extends SportsSensorService {

	/**
	 * Null until activateSensors runs for an accepted activity id, and set back to null by
	 * stopSensors, so the handlers here check it before use.
	 */
	private AEStepCounter stepCounter;

	/**
	 * ストレージにセンサーログを出力する.<br>
	 *
	 */
	private void writeLogAsync(final String result, final String fileName) {
		// Runs the write on a new thread so the caller does not wait on storage I/O.
		new Thread(new LogFileWriter(this, fileName, result)).start();
	}

	/**
	 * Returns null when there is no current session; each caller here checks for null before using
	 * it.
	 */
	private RunningSession loadSettings(HeightRecordDao dao) {
		// 設定の取得。
		return dao.getCurrentSession();
	}

	/**
	 * 学習データを初期化し、保存済みの設定があれば読み込む.<br>
	 *
	 */
	private void loadStudyData() {
		// Defaults use activity types 3 and 2, the codes publishReading maps to RUN and WALK; they are
		// replaced only if the current user's session step study JSON gives a valid store.
		runStudyData = new AEStepStudyData();
		runStudyData.setActivityType(3);
		walkStudyData = new AEStepStudyData();
		walkStudyData.setActivityType(2);
		RunningSession session = loadSettings(ManagerProvider.getHeightRecordDao(getApplicationContext()));
		if (session != null) {
			String studyJson = session.getStepStudyJson();
			if (studyJson != null) {
				StepStudyStore store = new StepStudyStore(studyJson);
				if (!store.isNull()) {
					runStudyData = store.getRunStudyData();
					walkStudyData = store.getWalkStudyData();
				}
			}
		}
	}

	private AEStepStudyData runStudyData;
	private AEStepStudyData walkStudyData;

	/**
	 * ステップカウンターの値をセンサーデータに反映して通知する.<br>
	 */
	final synchronized void publishReading() {
		// Synchronized on the service, the same lock stopSensors takes, so a tick cannot read a
		// counter that is being destroyed; after stopSensors clears the counter, ticks publish
		// nothing.
		if (stepCounter != null) {
			int motion = stepCounter.getActivityStatus();
			if (motion == 3) {
				sensorData.setState(MotionState.RUN);
			} else if (motion == 2) {
				sensorData.setState(MotionState.WALK);
			} else {
				sensorData.setState(MotionState.STILL);
			}
			sensorData.setStepCount(stepCounter.getStepCount());
			sensorData.setVelocity(stepCounter.getCalibedVelocity());
			sensorData.setDistance(stepCounter.getDistance());
			sensorData.setStepTempo(stepCounter.getStepTempo());
			sensorData.setCalories(stepCounter.getCalories());
			sensorData.setEnergyBalance(stepCounter.getEnergyBalance());
			double stride = stepCounter.getStride();
			// The counter's stride is divided by 100; for example, 75 is stored as 0.75.
			sensorData.setStride(stride / 100.0d);
			// The same JogSensorData instance is dispatched on every tick; activateSensors resets
			// it, maxima included.
			dispatchReading(sensorData);
		}
	}

	/**
	 * 学習データを設定に保存する.<br>
	 */
	private void saveStudyData() {
		HeightRecordDao dao = ManagerProvider.getHeightRecordDao(getApplicationContext());
		RunningSession session = loadSettings(dao);
		StepStudyStore store = new StepStudyStore();
		if (!store.isNull()) {
			store.setRunStudyData(runStudyData);
			store.setWalkStudyData(walkStudyData);
			// Debug builds write the log even when there is no session to save the step study JSON into.
			if (DummyWorkoutHelper.isDebuggable(getApplicationContext())) {
				writeLogAsync(store.toString(),
						"stop-" + System.currentTimeMillis() + ".txt");
			}
			// Without a current session, the study data is not persisted.
			if (session != null) {
				session.setStepStudyJson(store.toString());
				dao.save(session);
			}
		}
	}

	@Override
	protected void stopSensors() {
		// The timer is cancelled first so no further publishReading calls are scheduled; purge
		// removes cancelled tasks from its queue.
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer.purge();
			pollTimer = null;
		}
		synchronized (this) {
			if (stepCounter != null) {
				stepCounter.stop();
				// Study data must be read after stop and before clearStepCountTotal and destroy;
				// saveStudyData saves exactly these fields.
				runStudyData = stepCounter.getStepStudyData(3);
				walkStudyData = stepCounter.getStepStudyData(2);
				saveStudyData();
				stepCounter.clearStepCountTotal();
				stepCounter.destroy();
				stepCounter = null;
			}
		}
		super.stopSensors();
	}

	@Override
	public void onDestroy() {
		// Cancels a timer that is still running, for example when the service is destroyed without
		// stopSensors having cleared it.
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void pauseSensors(final int activityId) {
		if (stepCounter != null) {
			stepCounter.pause();
		}
		super.pauseSensors(activityId);
	}

	@Override
	protected void activateSensors(final int activityId, final boolean singlePoint) {
		// Only activity ids -1 and 1 set up the step counter; any other id goes straight to the
		// superclass.
		if (activityId == -1
				|| activityId == 1) {
			// An existing counter is reused, so activating again does not start a second counter.
			if (stepCounter == null) {
				stepCounter = new AEStepCounter();
				stepCounter.start();
			}
			RunningSession session = loadSettings(ManagerProvider.getHeightRecordDao(getApplicationContext()));
			// The class-level factors serve as fallback strides when there is no current session.
			double runStride = RunningSession.getRunFactor();
			double walkStride = RunningSession.getWalkFactor();
			if (session != null) {
				runStride = session.getRunStride();
				walkStride = session.getWalkStride();
			}
			stepCounter.applyStepStudyData(runStudyData, runStride);
			stepCounter.applyStepStudyData(walkStudyData, walkStride);
			sensorData.reset();
			// The null check keeps a single daemon timer; its first poll runs at once, and later
			// polls follow every 500 ms.
			if (pollTimer == null) {
				pollTimer = new Timer(true);
				pollTimer.scheduleAtFixedRate(new SensorPollTask(this),
						0, 500L);
			}
			stepCounter.reset();
		}
		super.activateSensors(activityId, singlePoint);
	}

	@Override
	protected TrackingHandler<?> createHandler(final Looper looper) {
		return new TrackingHandler<JogSensorService>(this, looper);
	}

	@Override
	protected void resumeSensors() {
		if (stepCounter != null) {
			stepCounter.resume();
		}
		super.resumeSensors();
	}

	/** センサーデータ */
	private JogSensorData sensorData = new JogSensorData();

	/** センサー値の定期取得タイマー */
	private Timer pollTimer;

	/**
	 * ステップカウンターを取得する.<br>
	 * 
	 * @return ステップカウンター
	 */
	public AEStepCounter getStepCounter() {
		return this.stepCounter;
	}

	@Override
	protected int getUpdateInterval() {
		// Returned to the superclass; this is separate from the 500 ms poll period.
		return 1000;
	}

	@Override
	protected String getServiceName() {
		return getClass().getSimpleName();
	}

	@Override
	protected ServiceBinder<?> createBinder() {
		return new ServiceBinder<JogSensorService>(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Loading here gives runStudyData and walkStudyData values before activateSensors applies
		// them to the counter.
		loadStudyData();
	}

	@Override
	public void onLocationChanged(final Location location) {
		if (stepCounter != null) {
			stepCounter.setLocation(location);
		}
		super.onLocationChanged(location);
	}

	@Override
	public void onSensorChanged(final SensorEvent event) {
		if (stepCounter != null) {
			// Only accelerometer events reach the counter; other sensor types are dropped and are
			// not passed to the superclass.
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				stepCounter.updateAcc(event.timestamp, event.values);
			}
		}
	}
}
