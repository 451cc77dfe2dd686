/*
 * Posted by DeviceEventRelay.reset; run calls service.retryNext on the handler.
 */
package jp.co.draratro.smarttrainer.platform.device;

/**
 *  DeviceServiceに開始を通知するRunnableクラス
 * 
 */
class StartSessionTask implements Runnable {

    final DeviceEventRelay owner;

    StartSessionTask(DeviceEventRelay l) {
        owner = l;
    }

    @Override
    public void run() {
        owner.service.retryNext();
    }
}
