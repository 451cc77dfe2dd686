/*
 * Runs on the handler for DeviceEventRelay.sendPayload and splits frames by type: type 48 frames
 * are decoded as UTF-8 and queued in sentCommands for a later acknowledgement, while other frames
 * are forwarded as raw bytes.
 */
package jp.co.draratro.smarttrainer.platform.device;

import java.nio.charset.Charset;

import jp.co.draratro.smarttrainer.platform.device.comm.CommandEvent;
import jp.co.draratro.smarttrainer.platform.device.comm.Payload;

/**
 *  種別48のデータはリストに溜め、それ以外はバイト列をDeviceServiceに渡すRunnableクラス
 * 
 */
class ForwardFrameTask implements Runnable {

    final DeviceEventRelay owner;

    final Payload frame;

    ForwardFrameTask(DeviceEventRelay l, Payload p) {
        owner = l;
        frame = p;
    }

    @Override
    public void run() {

        if (frame.getType() == 48) {

            owner.service.sentCommands.add(new CommandEvent(frame.getId(), new String(frame
                    .getBytes(), Charset.forName("UTF-8")), 0, frame.getType()));

        } else if (frame.getBytes() != null && frame.getBytes().length > 0) {

            owner.service.notifyDataPacket(frame.getBytes());
        }
    }
}
