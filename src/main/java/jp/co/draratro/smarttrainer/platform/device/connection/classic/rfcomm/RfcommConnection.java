/*
 * RFCOMM transport built on three worker threads: ConnectThread for outgoing connections,
 * AcceptThread for incoming ones and ConnectedThread for the live socket. connect() with an
 * address starts an outgoing attempt in state 2, and with null starts listening in state 1. Either
 * worker then calls onSocketConnected, which moves to state 3. disconnect() stops every worker and
 * returns to state 0. Subclasses supply the service name, security mode and UUID.
 */
package jp.co.draratro.smarttrainer.platform.device.connection.classic.rfcomm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.UUID;

import jp.co.draratro.smarttrainer.platform.device.connection.classic.ClassicConnection;

/**
 * RFCOMM 通信による接続。
 * 
 *
 */
public abstract class RfcommConnection extends ClassicConnection {
    private AcceptThread acceptThread;
    /**
     * Package-private fields are read directly by the worker threads.
     */
    BluetoothAdapter bluetoothAdapter;
    ConnectThread connectThread;
    private ConnectedThread connectedThread;
    String serviceName;
    boolean secure;
    UUID uuid;

    /**
     * The abstract getters are called from this constructor, so subclass overrides run before the
     * subclass's own fields are initialised. A malformed UUID string makes UUID.fromString throw
     * here.
     */
    public RfcommConnection() {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.serviceName = getServiceName();
        this.secure = isSecure();
        this.uuid = UUID.fromString(getUuidString());
    }

    protected abstract String getServiceName();

    protected abstract boolean isSecure();

    protected abstract String getUuidString();

    /**
     * An attempt in state 2 and any live session are cancelled before a new ConnectThread starts;
     * a running AcceptThread is stopped only when a socket connects. An invalid address makes
     * getRemoteDevice throw before anything is cancelled.
     */
    private void connectDevice(String deviceAddress) {
        BluetoothDevice targetDevice;
        targetDevice = this.bluetoothAdapter.getRemoteDevice(deviceAddress);

        if (getState() == 2 && this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }

        this.connectThread = new ConnectThread(this, targetDevice);
        this.connectThread.start();
        // A ConnectThread that later fails reports through notifyConnectFailed without changing
        // this state.
        setState(2);
    }

    private void startListening() {
        // Only from state 0: connect(null) while listening or connecting does nothing.
        if (getState() == 0) {
            setState(1);
            this.acceptThread = new AcceptThread(this);
            this.acceptThread.start();
        }
    }

    /**
     * Called from the connect or accept thread. All other workers are cancelled so only the new
     * ConnectedThread remains. Listeners are notified before state becomes 3, so isConnected() is
     * still false inside onConnected. The new thread starts reading only once the state is 3, since
     * write() drops data before that and the device may speak first.
     */
    synchronized void onSocketConnected(BluetoothSocket socket, BluetoothDevice connectedDevice) {
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }
        if (this.acceptThread != null) {
            this.acceptThread.cancel();
            this.acceptThread = null;
        }

        this.connectedThread = new ConnectedThread(this, socket);

        notifyConnected(connectedDevice.getName(), connectedDevice.getAddress());
        setState(3);
        this.connectedThread.start();
    }

    /**
     * Returns to state 0. A ConnectedThread cancelled here does not report loss, because its
     * cancelled flag is set.
     */
    private void stopAll() {
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }
        if (this.acceptThread != null) {
            this.acceptThread.cancel();
            this.acceptThread = null;
        }
        setState(0);
    }

    public synchronized void connect(String deviceAddress) {
        if (deviceAddress != null) {
            connectDevice(deviceAddress);
        } else {
            startListening();
        }
    }

    /**
     * The thread is chosen under the lock, but the blocking write runs outside it so a slow write
     * does not hold up connect(), disconnect() or onSocketConnected.
     */
    public void write(byte[] data) {
        ConnectedThread temporaryConnectedThread;
        synchronized (this) {
            temporaryConnectedThread = null;
            if (getState() == 3) {
                temporaryConnectedThread = this.connectedThread;
            }
        }

        if (temporaryConnectedThread != null)
            temporaryConnectedThread.write(data);
    }

    /**
     * The address is ignored; every worker is stopped whatever device is named.
     */
    public synchronized void disconnect(String deviceAddress) {
        stopAll();
    }
}
