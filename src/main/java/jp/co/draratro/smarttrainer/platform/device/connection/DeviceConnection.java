/*
 * Shared base for connections. It holds a numeric state, the current device address and the two
 * listeners, and forwards events to them. Subclasses set the state and call notifyConnected,
 * notifyConnectFailed, notifyLost and receive; listener calls are skipped when no listener is set.
 */
package jp.co.draratro.smarttrainer.platform.device.connection;

/**
 * デバイス接続モジュールの共通実装クラス。
 * 
 */
public abstract class DeviceConnection implements Connection {
	private int state;
	private DataListener dataListener;
	private ConnectionListener listener;
	/**
	 * Empty until notifyConnected stores an address, and reset to empty on failure or loss, so
	 * isConnectedTo(null) is always false.
	 */
	private String deviceAddress = "";

	private void dispatchData(byte[] paramArrayOfByte) {
		if (this.dataListener != null)
			this.dataListener.onData(paramArrayOfByte);
	}

	public void setState(int paramInt) {
		this.state = paramInt;
	}

	protected void notifyConnected(String paramString1, String paramString2) {
		this.deviceAddress = paramString2;
		if (this.listener != null)
			this.listener.onConnected(paramString1, paramString2);
	}

	public void setListener(ConnectionListener paramConnectionListener) {
		this.listener = paramConnectionListener;
	}

	public void setDataListener(DataListener paramObserver) {
		this.dataListener = paramObserver;
	}

	public void receive(byte[] paramArrayOfByte) {
		dispatchData(paramArrayOfByte);
	}

	public boolean isConnectedTo(String paramString) {
		return (isConnected()) && (this.deviceAddress.equals(paramString));
	}

	public void notifyConnectFailed(String name, String deviceAddress) {
		this.deviceAddress = "";
		if (this.listener != null)
			this.listener.onConnectFailed(name, deviceAddress);
	}

	public void notifyLost(String name, String deviceAddress) {
		this.deviceAddress = "";
		if (this.listener != null)
			this.listener.onConnectionLost(name, deviceAddress);
	}

	public int getState() {
		return this.state;
	}

	public boolean isConnected() {
		// Only state 3 counts as connected.
		return this.state == 3;
	}
}
