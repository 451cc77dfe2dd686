/*
 * Ordered steps of a Bluetooth connection flow, from NONE to STATE_COMPLETE.
 */
package jp.co.draratro.smarttrainer.platform.device.bluetooth;

/**
 * Bluuetooth 接続処理の状態ステップを定義
 *
 */
enum BluetoothStep {
    NONE, STATE_INIT, STATE_TURNING_ON, STATE_BONDING, STATE_CONNECTING, STATE_DISCONNECTING, STATE_COMPLETE
}
