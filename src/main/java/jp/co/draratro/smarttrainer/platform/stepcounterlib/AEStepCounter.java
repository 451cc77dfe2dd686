/*
 * Wraps a native step-counting library: accelerometer samples and timer-driven GPS updates go into
 * native code, and its totals are read back minus pause offsets. start must come before reset,
 * because reset's session clearing uses the EnergyModel that start creates; reset then starts a
 * one-second timer running GpsUpdateTask. pause records the current readings, and resume or stop
 * adds the growth since then to the offsets, so steps and distance from paused spans drop out of
 * later readings.
 */
package jp.co.draratro.smarttrainer.platform.stepcounterlib;

import android.location.Location;

import java.util.Timer;

public class AEStepCounter {
	static {
		// Loads the native library once, when the class initializes; every Jni method below
		// depends on it.
		System.loadLibrary("AEStepCounter");
	}

	private static native void clearDistanceJni();
	private static native void clearStepCountTotalJni();
	private static native void clearStepTableJni();
	private static native long debugGetStrideBackupFlagJni(int strideType);
	private static native void debugGetStridePrmsJni(int strideType, float[] prms);
	private static native int debugGetStrideProgressIndexJni(int strideType);
	private static native void debugGetStrideResultTempoJni(int strideType, float[] stepLog);
	private static native void debugGetStrideResultVeloJni(int strideType, float[] stepLog);
	private static native void debugGetStrideVeloHistgramJni(int strideType,long[] buff);
	private static native void debugGetStrideresultTableJni(int strideType, float[] strideTable);
	private static native void finalizeJni();
	private static native int getActivityStatusJni();
	private static native float getCalibedVelocityJni();
	private static native float getDistanceJni();
	private static native float getDistanceRunJni();
	private static native float getDistanceWalkJni();
	private static native long getStepCountTotalJni();
	private static native AEStepStudyData getStepStudyDataJni(int strideType);
	private static native float getStepTempoJni();
	private static native float getStrideJni();
	private static native float getVelocityJni();
	private static native void initializeJni();
	private static native void setPedVeloSettingJni(int[] setting);
	private static native void setStepStudyDataJni(AEStepStudyData data);
	private static native void updateAccJni(long timestamp, float x, float y, float z);
	static native void updateGpsJni(long timestamp,
			double latitude, double lontitude, float velocity, float accuracy,
			float fixAccuracy);

	/**
	 * Distance subtracted from native totals, built up from paused spans; distanceStart holds the
	 * reading at pause, or -1 when no pause is open, and the step fields follow the same scheme.
	 */
	private double distanceOffset;
	private double distanceStart;
	private long stepOffset;
	private long stepStart;
	EnergyModel energyModel;
	private long lastAccTime;
	long gpsTime;
	boolean hasNewLocation;
	long lastUpdateTime;
	Location lastLocation;
	private Timer timer = null;

	/**
	 * Returns the growth since pause and closes the pause by setting -1; with no open pause it
	 * returns 0, so a stop after resume adds nothing. Example: paused at 120.0, now 150.0, delta
	 * 30.0.
	 */
	private double takeDistanceDelta() {
		double delta = 0;
		if (distanceStart >= 0) {
			delta = getDistance() - distanceStart;
			distanceStart = -1;
		}
		return delta;
	}

	private long takeStepDelta() {
		long delta = 0;
		if (stepStart >= 0) {
			delta = getStepCount() - stepStart;
			stepStart = -1;
		}
		return delta;
	}

	private void resetSession() {
		gpsTime = 0;
		lastLocation = null;
		hasNewLocation = false;
		lastUpdateTime = System.currentTimeMillis();
		energyModel.reset();
		clearDistance();
		clearStepCountTotal();
	}

	/**
	 * The timer is created only once, so a second reset while sampling keeps the existing task
	 * instead of scheduling a duplicate.
	 */
	private void startSampling() {
		if (timer == null) {
			timer = new Timer();
		} else {
			return;
		}
		GpsUpdateTask task = new GpsUpdateTask(this);
		timer.scheduleAtFixedRate(task, 0, 1000);
	}

	public AEStepStudyData getStepStudyData(int activityType) {
		return getStepStudyDataJni(activityType);
	}

	public void start() {
		energyModel = new EnergyModel();
		initializeJni();
	}

	public void setPedVelocity(int strideCentimeters, int heartRate, int activityType) {
		int[] params = { strideCentimeters, heartRate, activityType };
		setPedVeloSettingJni(params);
	}

	public void updateAcc(long timestamp, float[] acc) {
		// Divides by one million, nanoseconds to milliseconds; a sample whose time does not pass
		// the previous one, or with fewer than three axes, is dropped, yet lastAccTime still
		// moves.
		long time = (long) (timestamp / 1000000.0);
		if (time - lastAccTime > 0 && acc.length >= 3) {
			updateAccJni(time, acc[0], acc[1], acc[2]);
		}
		lastAccTime = time;
	}

	/**
	 * Stores the fix for the next timer tick; gpsTime takes the fix time so ticks without a new
	 * fix count on from it.
	 */
	public void setLocation(Location location) {
		gpsTime = location.getTime();
		lastLocation = location;
		hasNewLocation = true;
	}

	public void applyStepStudyData(AEStepStudyData stepStudyData,
			double presetStride) {
		if (stepStudyData != null) {
			if (stepStudyData.isBackuped()) {
				setStepStudyDataJni(stepStudyData);
			}
			if (stepStudyData.getBuffVeloTempoCnt() == 0) {
				// With no learned samples, native settings are seeded from presetStride times 100,
				// rounded: 0.75 gives 75, and 1 is passed as the heart rate.
				setPedVelocity((int) Math.round(100 * presetStride), 1,
						stepStudyData.getActivityType());
			}
		}
	}

	public void destroy() {
		finalizeJni();
	}

	/**
	 * Zeroes the offsets, marks no pause open, clears native totals and energy, then starts
	 * sampling; requires start() first because resetSession uses energyModel.
	 */
	public void reset() {
		distanceOffset = 0;
		distanceStart = -1;
		stepOffset = 0;
		stepStart = -1;
		resetSession();
		startSampling();
	}

	public void pause() {
		energyModel.pause();
		// Snapshots the current readings; resume or stop subtracts the growth after this point.
		distanceStart = getDistance();
		stepStart = getStepCount();
	}

	public void resume() {
		energyModel.resume();
		distanceOffset = distanceOffset + takeDistanceDelta();
		stepOffset = stepOffset + takeStepDelta();
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		distanceOffset = distanceOffset + takeDistanceDelta();
		stepOffset = stepOffset + takeStepDelta();
	}

	public long getStepCount() {
		return getStepCountTotalJni() - stepOffset;
	}

	public double getCalories() {
		return energyModel.getCalories();
	}

	public double getEnergyBalance() {
		return energyModel.getBalance();
	}

	public double getStepTempo() {
		return getStepTempoJni();
	}

	public int getActivityStatus() {
		return getActivityStatusJni();
	}

	public double getStride() {
		return getStrideJni();
	}

	public double getVelocity() {
		return getVelocityJni();
	}

	public double getCalibedVelocity() {
		return getCalibedVelocityJni();
	}

	public double getDistance() {
		return getDistanceJni() - distanceOffset;
	}

	public void clearDistance() {
		clearDistanceJni();
	}

	public void clearStepCountTotal() {
		clearStepCountTotalJni();
	}
}
