/*
 * RFCOMM connection settings for the trainer: a fixed service name, a fixed UUID string and false
 * for the secure flag, all read by the RfcommConnection base.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import jp.co.draratro.smarttrainer.platform.device.connection.classic.rfcomm.RfcommConnection;

/**
 * BTrainer用接続クラス
 */
public class BTrainerConnection extends RfcommConnection {

    @Override
    protected String getServiceName() {
        return "B-Trainer Connection";
    }

    @Override
    protected boolean isSecure() {
        return false;
    }

    @Override
    protected String getUuidString() {
        return "D16C44CD-1AAB-4F45-9759-71B4F21A3CE8";
    }
}
