/*
 * Gives client code access to the jog sensor service. The tracking controller binds to
 * JogSensorService, and this class casts the binder's service to that type. Callers read the
 * service's step counter through it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.sensor;

import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;
import jp.co.draratro.smarttrainer.platform.sensor.SensorMarker;
import jp.co.draratro.smarttrainer.platform.sensor.TrackingController;
import jp.co.draratro.smarttrainer.platform.stepcounterlib.AEStepCounter;

public class JogSensorClient extends TrackingController<JogSensorService> implements SensorMarker {

	@Override
	protected Class<?> getServiceClass() {
		return JogSensorService.class;
	}

	/**
	 * The cast relies on the binder having been created by JogSensorService.createBinder.
	 */
	protected JogSensorService toService(final ServiceBinder<?> binder) {
		return (JogSensorService) binder.getService();
	}

	@Override
	protected JogSensorService createService(final ServiceBinder<?> binder) {
		return toService(binder);
	}

	/**
	 * Returns null while no service is bound, or while the bound service has no active counter.
	 */
	public AEStepCounter getStepCounter() {
		JogSensorService service = getService();
		AEStepCounter value = null;
		if (service != null) {
			value = service.getStepCounter();
		}
		return value;
	}
}
