package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea.SentenceFactory;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.connection.Connection;
import jp.co.draratro.smarttrainer.platform.device.parser.sentence.Factory;
import jp.co.draratro.smarttrainer.platform.device.protocol.AtcapDevice;
import jp.co.draratro.smarttrainer.platform.device.protocol.CommandSet;

/**
 * デバイスマネージャクラス
 */
public class JogDeviceManager extends AtcapDevice {

    /**
     * Created once per manager; createCommandSet hands back this same instance on every call.
     */
    private CommandSet connector
            = new CommandSet((byte)0, (byte)0);

    @Override
    protected Factory createSentenceParser() {
        return new SentenceFactory();
    }

    @Override
    protected byte getProtocolId() {
        return 0;
    }

    /**
     * JogDeviceManagerを構築します。
     * 
     * @param context コンテキスト
     */
    public JogDeviceManager(Context context) {
        super(context);
    }

    @Override
    protected CommandSet createCommandSet() {
        return connector;
    }

    @Override
    protected DeviceInfo createDeviceInfo() {
        // Fully qualified because the imported platform DeviceInfo has the same simple name.
        return new jp.co.draratro.smarttrainer.btrainer.running.model.DeviceInfo();
    }

    @Override
    protected Connection createConnection() {
        return new BTrainerConnection();
    }
}
