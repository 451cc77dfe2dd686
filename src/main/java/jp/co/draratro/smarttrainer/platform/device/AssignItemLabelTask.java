/*
 * Carries a DeviceInfo item and a text string from WorkoutEventRelay.setItemLabel to the service
 * handler, where run passes both unchanged to the service's sendStateString.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;

/**
 * 項目とラベル文字列をDeviceServiceに渡すRunnableクラス
 * 
 */
class AssignItemLabelTask implements Runnable {

    final WorkoutEventRelay owner;

    final DeviceInfo item;

    final String text;

    AssignItemLabelTask(WorkoutEventRelay sink, DeviceInfo d, String sheetText) {

        owner = sink;
        item = d;
        text = sheetText;
    }

    @Override
    public void run() {
        owner.service.sendStateString(item, text);
    }
}
