/*
 * Answers a version request with fixed stub values and status 0 by calling the host's
 * onCommandResult with code 0; StubDevice posts it for command 0.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResultVersion;

class VersionTask implements Runnable {
    final StubDevice owner;

    VersionTask(StubDevice owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CommandResultVersion result = new CommandResultVersion();
        result.fwVersion = "1.00.00.Stub";
        result.modelName = "SMASH_STUB";
        result.region = "JP";
        result.status = 0;
        this.owner.host.onCommandResult(0, result);
    }
}
