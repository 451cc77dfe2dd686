/*
 * Adapts the DataListener callback to BaseDevice: each byte array that arrives in onData is passed
 * unchanged to the device's postBytes.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.device.connection.DataListener;

/**
 * 受け取ったバイト列をBaseDeviceに渡すクラス
 * 
 */
class ByteEventRelay implements DataListener {

    final BaseDevice sink;

    ByteEventRelay(BaseDevice listener) {
        sink = listener;
    }

    @Override
    public void onData(byte[] data) {
        sink.postBytes(data);
    }
}
