/*
 * Sensor listener that turns location and sensor readings into recorder entries and listener
 * updates. Unless a pause is open, each location becomes a GPS point, plus an altitude point when
 * the location has one; listeners always receive the raw location. Each reading feeds the
 * stillness detector when auto-pause is on and no manual pause is active. It then builds a new
 * stats sample, or while paused zeroes the speed of the previous one. Both paths read the
 * service's lastTime, userWeight, settings and smoother.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import android.location.Location;

import jp.co.draratro.smarttrainer.btrainer.running.auth.RunStatsFactory;
import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorData;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;
import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;

class SensorEventHandler implements SensorListener {
        final BtrainerForRunningService service;

    SensorEventHandler(BtrainerForRunningService service2) {
        service = service2;
    }

    @Override
        public void onDistanceChanged(double distance) {
        }

        @Override
        public void onSegmentUpdated(int heartRate, int cadence, int steps, boolean contact) {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onHeartRateChanged(int heartRate) {
        }

        @Override
        public void onLocationUpdated(Location location) {
            if (service.currentPause == null) {
                // Points are stamped with the engine's last tick time, not with the location's own
                // time.
                GpsPoint _gps = new GpsPoint(service.lastTime, location.getLatitude(), location.getLongitude());
                service.workoutRecorder.setCurrentPoint(
                        _gps
                );
                if (location.hasAltitude()) {
                    AltitudePoint _altitude = new AltitudePoint(service.lastTime, location.getAltitude());
                    service.workoutRecorder.setCurrentAltitude(_altitude);
                }
            }
            service.notifyLocationChanged(location);
        }

        @Override
        public void onReadingAvailable(SensorReading iReading) {
            // The cast requires every reading from this sensor client to be JogSensorData.
            JogSensorData data = (JogSensorData)iReading;
            if (service.stillnessDetector != null && !service.paused) {
                service.stillnessDetector.onActivityChanged(data.getState());
            }
            if (service.currentPause == null) {
                // The heart rate is forced to -1 before the stats are built.
                data.setHeartRate(-1);
                RunStats _split = RunStatsFactory.createRunStats(data, service.lastTime, service.userWeight);
                _split.setSteps((int) service.musicController.getTempo());
                _split.setUnit(service.settings);

                // The recorder keeps the unsmoothed sample. Only the separate currentSample object
                // gets the rolling-average speed.
                service.workoutRecorder.setCurrentStats(_split);
                service.currentSample = new RunStats(_split);
                service.currentSample.setSpeed(service.smoother.addSample(service.currentSample.getSpeed()));
            } else {
                // While paused, the last sample is kept with speed 0 and its time moved to
                // lastTime, so listeners see a runner standing still.
                if (service.currentSample != null) {
                    service.currentSample.setSpeed(0);
                    service.currentSample.setElapsedTime(service.lastTime);
                }
            }

            // Before the first reading outside a pause, listeners get no sample update.
            if (service.currentSample != null) {
                service.notifySampleChanged(service.currentSample);
            }

        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

    @Override
    public void onFixStatusChanged(int arg0) {
        // The raw code goes to the service, which does not pass it on to listeners.
        service.notifyEventCode(arg0);
    }
}
