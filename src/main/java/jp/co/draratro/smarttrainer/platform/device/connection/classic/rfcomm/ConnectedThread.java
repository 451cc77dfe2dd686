/*
 * Owns one connected RFCOMM socket. run() reads it in a loop and passes each chunk to the owner's
 * receive(), and write() sends on the calling thread. cancel() marks the close as deliberate
 * before closing.
 */
package jp.co.draratro.smarttrainer.platform.device.connection.classic.rfcomm;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

class ConnectedThread extends Thread {
	final RfcommConnection owner;
	private final BluetoothSocket socket;
	private final InputStream inputStream;
	private final OutputStream outputStream;
	/**
	 * Volatile because cancel() sets it on another thread while run() reads it after a failed
	 * read.
	 */
	private volatile boolean cancelled;

	public ConnectedThread(RfcommConnection owner, BluetoothSocket socket) {
		super();
		this.owner = owner;
		this.socket = socket;
		this.cancelled = false;

		InputStream tmpInputStream = null;
		OutputStream tmpOutputStream = null;

		try {
			tmpInputStream = socket.getInputStream();
			tmpOutputStream = socket.getOutputStream();
		} catch (IOException e) {
			Logger2.logException(e);
		}
		this.inputStream = tmpInputStream;
		this.outputStream = tmpOutputStream;
	}

	public void cancel() {
		try {
			this.cancelled = true;
			this.socket.close();
		} catch (IOException e) {
			Logger2.logException(e);
		}
	}

	/**
	 * Write errors are logged and otherwise dropped, so the caller is not told.
	 */
	public void write(byte[] buffer) {
		try {
			this.outputStream.write(buffer);
		} catch (IOException e) {
			Logger2.logException(e);
		}
	}

	public void run() {
		setName("ConnectedThread");

		while (true)
			try {
				// A fresh 1024-byte buffer for each read, and only the bytes read are copied out;
				// a 7-byte read hands a 7-element array to receive(). A read returning 0 or less
				// passes nothing on.
				byte[] buffer = new byte[1024];
				int bytes = this.inputStream.read(buffer);
				if (bytes > 0) {
					byte[] validBuffer = new byte[bytes];
					System.arraycopy(buffer, 0, validBuffer, 0, bytes);

					this.owner.receive(validBuffer);
				}
			} catch (IOException e) {
				if ((this.socket != null) && (!this.cancelled)) {
					try {
						this.socket.close();
					} catch (IOException e1) {
						Logger2.logException(e1);
					}
				}
				// Any read error ends the session and the loop exits. Unless cancel() closed the
				// socket, state returns to 0 and loss is reported.
				if (!this.cancelled) {
					this.owner.setState(0);
					this.owner.notifyLost(this.socket.getRemoteDevice().getName(), this.socket
							.getRemoteDevice().getAddress());
				}
				Logger2.logException(e);
				break;
			}
	}
}
