/*
 * Runs on the handler after DeviceEventRelay.acknowledge and routes the finished event by type: 34
 * is collected for retry, 35 and 49 go to onLogReset and onLogError, 48 hands over sentCommands,
 * and other types are dropped.
 */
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

            // The packet is added before onLogStart, so the list already holds it when logCount
            // matches and retryAll runs.
            owner.service.retryCommands.add(packet);
            
            owner.service.onLogStart(packet);

            // When this event's id equals service.logCount, the whole retryCommands list, this
            // packet included, goes to resumeCommands.
            if (packet.getId() == owner.service.logCount) {
                owner.service.resumeCommands(owner.service.retryCommands);
            }

            break;

        case 35:
            owner.service.onLogReset(packet);
            break;

        case 49:
            owner.service.onLogError(packet);
            break;

        case 48:
            // ForwardFrameTask fills sentCommands from type 48 payloads; this acknowledgement
            // hands the whole list to onCommandEvents.
            owner.service.onCommandEvents(owner.service.sentCommands);
            break;

        default:
            break;
        }
    }
}
