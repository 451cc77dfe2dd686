/*
 * Holds one pending command for CommandQueue in final fields: its code, its parameter object and
 * its urgent flag, all fixed at construction and read back through getters.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.queue;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParam;

public class QueuedCommand {
    private final int commandCode;

    private final CommandParam commandParam;
    private final boolean urgent;

    public QueuedCommand(int commandCode, CommandParam commandParam, boolean urgent) {
        this.commandCode = commandCode;
        this.commandParam = commandParam;
        this.urgent = urgent;
    }

    public int getCommandCode() {
        return this.commandCode;
    }

    public CommandParam getCommandParam() {
        return this.commandParam;
    }

    public boolean isUrgent() {
        return this.urgent;
    }
}
