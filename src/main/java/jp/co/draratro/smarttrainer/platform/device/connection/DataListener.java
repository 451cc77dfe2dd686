/*
 * Receives each chunk of bytes read from a connection.
 */
package jp.co.draratro.smarttrainer.platform.device.connection;

/**
 * データリスナーインターフェース。
 * 
 */
public interface DataListener {

    void onData(byte[] data);
}
