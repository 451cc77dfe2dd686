/*
 * Adapts ConnectionListener to BaseDevice and passes the device type and address unchanged: a lost
 * connection goes to resetThenPostString, a failed connect to postStringAfterListener and a
 * successful connect to postStringPair. No handler is used here, so these BaseDevice methods run
 * on the listener's calling thread.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.connection.ConnectionListener;

/**
 * ConnectionListenerの通知をBaseDeviceに渡すクラス
 * 
 */
class TextEventRelay implements ConnectionListener {

    final BaseDevice sink;

    TextEventRelay(BaseDevice listener) {
        sink = listener;
    }

    @Override
    public void onConnectionLost(String deviceType, String address) {
        sink.resetThenPostString(deviceType, address);
    }

    @Override
    public void onConnectFailed(String deviceType, String address) {
        sink.postStringAfterListener(deviceType, address);

    }

    @Override
    public void onConnected(String deviceType, String address) {
        sink.postStringPair(deviceType, address);
    }
}
