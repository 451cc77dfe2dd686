/*
 * Posted by WorkoutEventRelay.setItemFlag; run passes the item and the boolean received as
 * accompaniment to service.sendStateFlag on the handler.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;

/**
 *  項目とフラグをDeviceServiceに渡すRunnableクラス
 * 
 */
class SetItemFlagTask implements Runnable {

    final WorkoutEventRelay owner;

    final DeviceInfo item;

    final boolean flag;

    SetItemFlagTask(WorkoutEventRelay sink, DeviceInfo d, boolean accompaniment) {
        owner = sink;
        item = d;
        flag = accompaniment;
    }

    @Override
    public void run() {
        owner.service.sendStateFlag(item, flag);
    }
}
