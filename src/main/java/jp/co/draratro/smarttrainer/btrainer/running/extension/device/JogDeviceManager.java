/*
 * AtcapDevice subclass for the trainer that supplies the factories the base calls. It plugs in the
 * NMEA SentenceFactory parser, device id 0, one fixed channel, the running app's device-info type
 * and a BTrainerConnection transport.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea.SentenceFactory;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.connection.Connection;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.SentenceParser;
import jp.co.draratro.smarttrainer.platform.device.protocol.AtcapDevice;
import jp.co.draratro.smarttrainer.platform.device.protocol.ChannelInfo;

/**
 * デバイスマネージャクラス
 */
public class JogDeviceManager extends AtcapDevice {

    /**
     * Created once per manager; getChannelInfo hands back this same instance on every call.
     */
    private ChannelInfo connector
            = new ChannelInfo((byte)0, (byte)0);

    @Override
    protected SentenceParser createSentenceParser() {
        return new SentenceFactory();
    }

    @Override
    protected byte getDeviceId() {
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
    protected ChannelInfo getChannelInfo() {
        return connector;
    }

    @Override
    protected DeviceInfo createDeviceState() {
        // Written with the full name because the imported DeviceInfo is the platform type; this
        // running-data class is returned as that type.
        return new jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo();
    }

    @Override
    protected Connection createTransport() {
        // A new connection is made on each call, unlike the shared channel info.
        return new BTrainerConnection();
    }
}
