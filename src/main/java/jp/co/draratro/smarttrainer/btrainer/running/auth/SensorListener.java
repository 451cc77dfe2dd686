package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.location.Location;

import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudeSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;

/**
 * The class delivers platform sensor listener events to runnning application.
 * It relays sensor listener events to the handler.
 */
public class SensorListener implements jp.co.draratro.smarttrainer.platform.sensor.SensorListener {
	/**
	 * The elapsed time stamped on every sensor sample is read from this handler;
	 * WorkoutListener.onTick writes it.
	 */
	final RunningDeviceController handler;

	/**
	 * Construct sensor listener. 
	 * @param sensorHandler - relay handler assigned
	 */
	public SensorListener(RunningDeviceController sensorHandler) {
		this.handler = sensorHandler;
	}

	/* (non-Javadoc)
	 * @see jp.co.draratro.smarttrainer.platform.sensor.SensorListener#onStart()
	 */
	@Override
	public void onStart() {
		this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_SENSOR_START);
	}

	/* (non-Javadoc)
	 * @see jp.co.draratro.smarttrainer.platform.sensor.SensorListener#onStop()
	 */
	@Override
	public void onStop() {
		this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_SENSOR_STOP);
	}

	/* (non-Javadoc)
	 * @see jp.co.draratro.smarttrainer.platform.sensor.SensorListener#onPaused()
	 */
	@Override
	public void onPaused() {
	}

	/* (non-Javadoc)
	 * @see jp.co.draratro.smarttrainer.platform.sensor.SensorListener#onResumed()
	 */
	@Override
	public void onResumed() {
	}

	@Override
	public void onFixStatusChanged(int status) {
		// The status travels in the first int argument; the second is always 0.
		this.handler.sendMessage(404, status, 0);
	}

	@Override
	public void onHeartRateChanged(int heartRateBpm) {
		// The rate in beats per minute travels in the first int argument; the second is always 0.
		this.handler.sendMessage(403, heartRateBpm, 0);
	}

	/**
	 * This method relays a heart rate segment, stamped with the elapsed time, to the handler.
	 * @see jp.co.draratro.smarttrainer.platform.sensor.SensorListener#onSegmentUpdated(int, int, int, boolean)
	 */
	@Override
	public void onSegmentUpdated(int heartRate, int cadence, int steps, boolean contact) {
		// The stamp is the time of the last onTick, not the time the segment was measured. Before
		// the first tick it is whatever the handler holds.
		this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_UPDATE_HEART_RATE,
				new HeartRateSample(this.handler.mElapsedTime,
						heartRate, cadence, steps, contact));
	}

	@Override
	public void onLocationUpdated(Location location) {
		// One location fix produces two messages: 406 with the position, then 407 with the
		// altitude. Each reads the elapsed time separately.
		this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_UPDATE_GPS,
				new GpsPoint(this.handler.mElapsedTime, location.getLatitude(),
						location.getLongitude()));
		this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_UPDATE_ALTITUDE,
				new AltitudePoint(this.handler.mElapsedTime, location.getAltitude()));
	}

	/**
	 * This method relays the value, scaled by the handler's weight, to the handler.
	 * @see jp.co.draratro.smarttrainer.platform.sensor.SensorListener#onDistanceChanged(double)
	 */
	@Override
	public void onDistanceChanged(double distance) {
		// The value sent is the handler's weight times the distance. For example, a weight of 60
		// and a distance of 2.5 send 150.0.
		this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_UPDATE_CALORIE,
				new AltitudeSample(this.handler.mElapsedTime,
						this.handler.mWeight * distance));
	}

	/**
	 * Called when a sensor reading became available.
	 * This method forwards the reading by sending a message to the handler.
	 * 
	 * @param reading - sensor reading
	 * @see jp.co.draratro.smarttrainer.platform.sensor.SensorListener#onReadingAvailable(jp.co.draratro.smarttrainer.platform.sensor.SensorReading)
	 */
	@Override
	public void onReadingAvailable(SensorReading reading) {
		handler.sendMessage(410, reading);
	}
}
