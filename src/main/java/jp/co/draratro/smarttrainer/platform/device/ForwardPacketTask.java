/*
 * Runs on the handler for DeviceEventRelay.send; events of type 34, 35 or 49 pass their text, type
 * and capacity to service.onStringIntIntEvent, and any other type is ignored.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.comm.CommandEvent;

/**
 *  種別34, 35, 49のイベントをDeviceServiceに渡すRunnableクラス
 * 
 */
class ForwardPacketTask implements Runnable {

    final DeviceEventRelay owner;

    final CommandEvent packet;

    ForwardPacketTask(DeviceEventRelay l, CommandEvent p) {
        owner = l;
        packet = p;
    }

    @Override
    public void run() {

        switch (packet.getType()) {

        case 34:
        case 35:
        case 49:
            owner.service.onStringIntIntEvent(packet.getText(), packet.getType(), packet.getCapacity());
            break;

        default:
            break;
        }
    }
}
