/*
 * Runs on the handler for DeviceEventRelay.setLevel: a command of 1 calls service.skipCommand with
 * null, and every other value is ignored.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 *  コマンド1を受けたときにデバイスをリセットするRunnableクラス
 * 
 */
class DispatchCommandTask implements Runnable {

    final DeviceEventRelay owner;

    final int command;

    DispatchCommandTask(DeviceEventRelay l, int command) {
        owner = l;
        this.command = command;
    }

    @Override
    public void run() {

        switch (command) {

        case 1:
            owner.service.skipCommand(null);
            break;
        default:
            break;
        }
    }
}
