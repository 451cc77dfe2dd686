/*
 * Implements CommandSink by wrapping each callback in a task posted to the DeviceService handler,
 * so the service methods are called when that handler runs the task. sendPayload and acknowledge
 * also update the service's shared progress fields for types 35 and 49, directly in the calling
 * thread.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.comm.CommandSink;
import jp.co.draratro.smarttrainer.platform.device.comm.CommandEvent;
import jp.co.draratro.smarttrainer.platform.device.comm.Payload;

/**
 *  コマンド関連の通知をDeviceServiceのHandler上で処理させるクラス
 */
class DeviceEventRelay implements CommandSink {

    final DeviceService service;

    DeviceEventRelay(DeviceService deviceService) {
        service = deviceService;
    }

    @Override
    public void reset() {
        service.getHandler().post(new StartSessionTask(this));
    }

    @Override
    public void setMode(int status) {
        service.getHandler().post(new ReportStatusTask(this, status));
    }

    @Override
    public void send(CommandEvent p) {
        service.getHandler().post(new ForwardPacketTask(this, p));
    }

    @Override
    public void sendPayload(Payload frame) {

        // The task gets a new Payload built from frame, not frame itself; the progress calculation
        // below still reads the original frame.
        Payload copy = new Payload(frame);
        Runnable send = new ForwardFrameTask(this, copy);

        service.getHandler().post(send);

        // 種別35, 49は受信済みの割合から途中の進捗を計算して通知する
        int type = frame.getType();
        if (type == 35
                || type == 49) {
            // Reports completed progress plus this item's share scaled by the received fraction,
            // without storing it; with progress 40, itemProgress 20 and 50 of 200 received, it
            // reports (int)(40 + 20 * 50 / 200) = 45.
            service.notifyProgress((int) (service.progress + service.itemProgress * frame
                    .getReceivedLength() / frame.getCapacity()));
        }
    }

    @Override
    public void setTimeout(int id) {
        service.getHandler().post(new ReportEventCodeTask(this, id));
    }

    @Override
    public void acknowledge(CommandEvent p) {
        service.getHandler().post(new DispatchPacketTask(this, p));

        // 種別35, 49の完了時は進捗を1件分進める
        int type = p.getType();
        if (type == 35
                || type == 49) {
            // Unlike sendPayload, this stores the new total, so each acknowledged item adds its
            // full share once.
            service.progress += service.itemProgress;
            service.notifyProgress((int) service.progress);
        }
    }

    @Override
    public void setLevel(int command) {
        service.getHandler().post(new DispatchCommandTask(this, command));
    }
}
