/*
 * Runnable that reports a failed pairing for the captured address by calling failConnection with
 * the DEVICE_BOND_FAILED event.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationEvent;

/**
 * デバイスのペアリングに失敗した際の通知処理クラス
 */
class BondFailedNotifier implements Runnable {
    final JogDeviceService service;
    final String address;
    BondFailedNotifier(JogDeviceService service, String address) {
        this.service = service;
        this.address = address;
    }
    @Override
    public void run() {
        service.failConnection(address, NotificationEvent.DEVICE_BOND_FAILED);
    }
}
