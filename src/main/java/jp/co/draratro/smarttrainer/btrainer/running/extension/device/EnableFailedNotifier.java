/*
 * Runnable that reports failed device enabling for the captured address by calling failConnection
 * with the DEVICE_ENABLE_FAILED event.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationEvent;

/**
* デバイス有効化に失敗した際の通知処理クラス
*/
class EnableFailedNotifier implements Runnable {
    final JogDeviceService service;
    final String address;
    EnableFailedNotifier(JogDeviceService service, String address) {
        this.service = service;
        this.address = address;
    }
    @Override
    public void run() {
        service.failConnection(address, NotificationEvent.DEVICE_ENABLE_FAILED);
    }
}
