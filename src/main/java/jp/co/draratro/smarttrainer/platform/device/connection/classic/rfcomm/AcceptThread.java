/*
 * Waits for incoming RFCOMM connections when RfcommConnection.connect(null) starts listening. The
 * constructor opens a secure or insecure server socket from the owner's service name and UUID.
 * run() accepts until the owner reaches state 3 or the server socket is gone. An accepted socket
 * goes to onSocketConnected while the owner is in state 1 or 2 and is closed in state 0 or 3.
 */
package jp.co.draratro.smarttrainer.platform.device.connection.classic.rfcomm;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

class AcceptThread extends Thread {
    final RfcommConnection owner;
    private boolean cancelled;
    private BluetoothServerSocket serverSocket;

    public AcceptThread(RfcommConnection owner) {
        super();
        this.owner = owner;

        BluetoothServerSocket tmp = null;
        this.cancelled = false;

        try {
            if (owner.secure)
                tmp = owner.bluetoothAdapter
                        .listenUsingRfcommWithServiceRecord(owner.serviceName, owner.uuid);
            else
                tmp = owner.bluetoothAdapter
                        .listenUsingInsecureRfcommWithServiceRecord(owner.serviceName, owner.uuid);
        } catch (IOException e) {
            Logger2.logException(e);
            // When listening cannot start, serverSocket stays null, so run() exits at once and the
            // failure is reported only here.
            owner.notifyConnectFailed(null, null);
        }
        this.serverSocket = tmp;
    }

    /**
     * cancelled is set before closing so run() can tell its own shutdown from a socket error;
     * closing makes the blocked accept() throw.
     */
    public void cancel() {
        try {
            this.cancelled = true;
            if (this.serverSocket != null) {
                this.serverSocket.close();
                this.serverSocket = null;
            }
        } catch (IOException e) {
            Logger2.logException(e);
        }
    }

    public void run() {
        setName("AcceptThread");
        BluetoothSocket socket = null;

        while ((this.owner.getState() != 3) && (this.serverSocket != null)) {
            try {
                socket = this.serverSocket.accept();
            } catch (IOException e) {
                // An unexpected accept error closes and drops the server socket, which ends the
                // loop after this pass and also reports notifyConnectFailed(null, null).
                if ((this.serverSocket != null) && (!this.cancelled)) {
                    try {
                        this.serverSocket.close();
                    } catch (IOException e1) {
                        Logger2.logException(e1);
                    }
                    this.serverSocket = null;
                }
                Logger2.logException(e);
            }
            if (socket != null)
                synchronized (this.owner) {
                    switch (this.owner.getState()) {
                        case 1:
                        case 2:
                            this.owner.onSocketConnected(socket, socket.getRemoteDevice());
                            break;
                        case 0:
                        case 3:
                            try {
                                socket.close();
                            } catch (IOException e1) {
                                Logger2.logException(e1);
                            }
                    }
                }
            else
                this.owner.notifyConnectFailed(null, null);
        }
    }
}
