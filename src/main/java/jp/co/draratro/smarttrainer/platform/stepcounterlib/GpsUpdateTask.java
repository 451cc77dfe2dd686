/*
 * Runs on the AEStepCounter timer thread each second: it passes the newest fix to native code at
 * most once, otherwise sends zeros with gpsTime advanced by 1000 ms, then updates energy over the
 * real time since the last tick.
 */
package jp.co.draratro.smarttrainer.platform.stepcounterlib;

import java.util.TimerTask;

class GpsUpdateTask extends TimerTask {

	final AEStepCounter counter;

	GpsUpdateTask(AEStepCounter paramAEStepCounter) {
		this.counter = paramAEStepCounter;
	}

	@Override
	public void run() {
		double longitude = 0;
		double latitude = 0;
		float accuracy = 0;
		float fixAccuracy = 0;
		float velocity = 0;
		if (counter.hasNewLocation && counter.lastLocation != null) {
			latitude = counter.lastLocation.getLatitude();
			longitude = counter.lastLocation.getLongitude();
			velocity = counter.lastLocation.getSpeed();
			accuracy = counter.lastLocation.getAccuracy();
			fixAccuracy = counter.lastLocation.getAccuracy();
			counter.hasNewLocation = false;
		} else {
			counter.gpsTime = counter.gpsTime + 1000;
		}
		AEStepCounter.updateGpsJni(counter.gpsTime, latitude, longitude, velocity,
				accuracy, fixAccuracy);
		long timestamp = System.currentTimeMillis();
		// Measured from wall-clock time, so a late tick still credits the whole gap: 1500 ms gives
		// 1.5 s.
		double interval = (timestamp - counter.lastUpdateTime) / 1000.0;
		counter.energyModel.update(counter.getActivityStatus(),
				counter.getStepTempo(), interval);
		counter.lastUpdateTime = timestamp;
	}
}
