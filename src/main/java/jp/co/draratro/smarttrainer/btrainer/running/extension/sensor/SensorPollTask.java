/*
 * Timer task that calls publishReading on the service at each tick of the poll timer.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.sensor;

import java.util.TimerTask;

class SensorPollTask extends TimerTask {
		final JogSensorService service;

		SensorPollTask(final JogSensorService service) {
			this.service = service;
		}

		public void run() {
			service.publishReading();
		}
	}
