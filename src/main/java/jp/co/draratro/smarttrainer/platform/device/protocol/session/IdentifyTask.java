/*
 * Answers identification with event 0, reporting status 0 and a maximum data size of 400, both
 * fixed.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamIdentify;

class IdentifyTask implements Runnable {
	final StubDevice device;

	IdentifyTask(StubDevice device) {
		super();
		this.device = device;
	}

	@Override
	public void run() {
		EventParamIdentify identify = new EventParamIdentify();
		identify.maxDataSize = 400;
		identify.status = 0;

		this.device.host.onEvent(0, identify);
	}
}
