/*
 * Reports completion to the host as command result code 5 with no result object, so the host has
 * to accept a null result.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResult;

class CompletionTask implements Runnable {
	final StubDevice device;

	CompletionTask(StubDevice device) {
		super();
		this.device = device;
	}

	@Override
	public void run() {
		this.device.host.onCommandResult(5, ((CommandResult)null));
	}
}
