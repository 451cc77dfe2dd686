package jp.co.draratro.smarttrainer.platform.device.connection.classic;

import jp.co.draratro.smarttrainer.platform.device.connection.DeviceConnection;

/**
 * Bluetooth Classic用Connection クラス。
 * 
 *
 */
public abstract class ClassicConnection extends DeviceConnection {
}
