/*
 * Link states: disconnected, two kinds of connecting, and connected.
 */
package jp.co.draratro.smarttrainer.platform.device.bluetooth;

enum ConnectionState {

    DISCONNECTED,

    HANDOVER_CONNECTING,

    REQUEST_CONNECTING,

    CONNECTED
}
