/*
 * Makes one outgoing RFCOMM connection for RfcommConnection.connectDevice. The constructor creates
 * the socket, secure or insecure according to the owner, for the owner's UUID. run() cancels
 * discovery, tries connect() up to five times and hands a connected socket to onSocketConnected.
 * On failure it closes the socket and reports notifyConnectFailed with the device's name and
 * address.
 */
package jp.co.draratro.smarttrainer.platform.device.connection.classic.rfcomm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

class ConnectThread extends Thread {
    final RfcommConnection owner;
    private final BluetoothDevice device;
    private final BluetoothSocket socket;

    public ConnectThread(RfcommConnection owner, BluetoothDevice device) {
        super();
        this.owner = owner;
        this.device = device;

        BluetoothSocket localBluetoothSocket = null;
        try {
            localBluetoothSocket = createSocket(device);
        } catch (IOException e) {
            Logger2.logException(e);
        }
        this.socket = localBluetoothSocket;
    }

    /**
     * An IOException from the standard call is swallowed so the fallback runs. A failure of the
     * reflective call is rethrown as IOException with only its message, and the constructor then
     * leaves socket null.
     */
    private BluetoothSocket createSocket(BluetoothDevice device) throws IOException {
        try {
            if (this.owner.secure)
                return device.createRfcommSocketToServiceRecord(this.owner.uuid);
            return device.createInsecureRfcommSocketToServiceRecord(this.owner.uuid);
        } catch (IOException e) {
        }
        // 標準の生成に失敗した場合はチャネル 1 へ直接ソケットを作成する
        try {
            BluetoothSocket temporarySocket = (BluetoothSocket) device.getClass()
                    .getMethod("createRfcommSocket", new Class[] {int.class})
                    .invoke(device, new Object[] {Integer.valueOf(1)});
            return temporarySocket;
        } catch (Exception ex) {
            throw new IOException(ex.getMessage());
        }
    }

    public void cancel() {

    }

    public void run() {
        setName("ConnectThread");
        this.owner.bluetoothAdapter.cancelDiscovery();
        // A socket that could not be created fails at once, before any connect attempt.
        if (this.socket == null) {
            this.owner.notifyConnectFailed(this.device.getName(), this.device.getAddress());
            return;
        }
        boolean success = false;

        // Up to five connect() attempts on the same socket, back to back without delay; the first
        // success stops the loop.
        for (int i = 0; i < 5; i++)
            try {
                this.socket.connect();
                success = true;
                break;
            } catch (IOException e) {
                Logger2.logException(e);
            }

        if (success == false) {
            try {
                this.socket.close();
            } catch (IOException e) {
                Logger2.logException(e);
            }
            this.owner.notifyConnectFailed(this.device.getName(), this.device.getAddress());
        } else {
            // connectThread is cleared under the owner's lock before the handoff, so
            // onSocketConnected does not cancel this thread.
            synchronized (this.owner) {
                this.owner.connectThread = null;
            }
            this.owner.onSocketConnected(this.socket, this.device);
        }
    }

}
