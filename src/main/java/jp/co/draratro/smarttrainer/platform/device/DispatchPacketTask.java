package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.comm.CommandEvent;

/**
 * 完了したイベントを種別ごとにDeviceServiceへ振り分けるRunnableクラス
 * 
 */
class DispatchPacketTask implements Runnable {

    final DeviceEventRelay owner;

    final CommandEvent packet;

    DispatchPacketTask(DeviceEventRelay l, CommandEvent p) {
        owner = l;
        packet = p;
    }

    @Override
    public void run() {

        switch (packet.getType()) {

        case 34:

            // The packet is added before handleEvent, so the list already holds it when finishId
            // matches and retryAll runs.
            owner.service.retryCommands.add(packet);
            
            owner.service.handleEvent(packet);

            if (packet.getId() == owner.service.finishId) {
                owner.service.retryAll(owner.service.retryCommands);
            }

            break;

        case 35:
            owner.service.removeEvent(packet);
            break;

        case 49:
            owner.service.confirmEvent(packet);
            break;

        // Sends everything queued from type 48 frames in ForwardFrameTask.
        case 48:
            owner.service.sendCommands(owner.service.sentCommands);
            break;

        default:
            break;
        }
    }
}
