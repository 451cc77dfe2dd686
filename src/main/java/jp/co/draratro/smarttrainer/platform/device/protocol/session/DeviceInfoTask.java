/*
 * Answers a device info request with fixed values (status 0, storage size 8000000 and a constant
 * UDID string) as command result code 1.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResultDeviceInfo;

class DeviceInfoTask implements Runnable {
	final StubDevice device;

	DeviceInfoTask(StubDevice device) {
		super();
		this.device = device;
	}

	@Override
	public void run() {
		CommandResultDeviceInfo info = new CommandResultDeviceInfo();
		info.status = 0;
		info.storageSize = 8000000;
		info.udid = "UDID_SMASH_STUB";
		this.device.host.onCommandResult(1, info);
	}
}
