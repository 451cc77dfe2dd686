/*
 * Drives a connection to one Bluetooth device as a step machine. connect() records the target,
 * arms a 20-second timeout and calls advance(), which enables the adapter and bonds when needed
 * and then connects A2DP. Each step waits for a broadcast that handleIntent routes to the adapter,
 * bond, A2DP or headset handler, and that handler calls advance() again or ends the run with
 * finish(). Package-private fields such as state, device, address and the discovery flags are
 * shared with the posted tasks and with DiscoveryReceiver. Subclasses decide which devices match
 * and how failures are reported.
 */
package jp.co.draratro.smarttrainer.platform.device.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import jp.co.draratro.smarttrainer.platform.device.DeviceController;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.DeviceService;

/**
 * Bluetooth 接続サービス（基本クラス）。
 * 
 * Bluetoothで接続するデバイスは本クラスを継承して実装する必要がある。
 * 
 * 
 */
public abstract class BluetoothDeviceService extends DeviceService {

	/**
	 * MAC address of the current target, set by connect() and DelayedConnectTask and passed to the
	 * failure and disconnect callbacks.
	 */
	String address;

	/** Device情報。 */
	BluetoothDevice device;
	/**
	 * Set by checkConnection just before connectA2dp is requested. A state 0 report during
	 * STATE_CONNECTING counts as a failed attempt only while this is true, and clearing it after
	 * one count keeps a second report for the same attempt from being counted twice.
	 */
	private boolean awaitingConnect = false;
	/** ステップ。 */
	BluetoothStep state = BluetoothStep.NONE;
	/**
	 * Pending 20-second timeout. connect() creates it once and reuses it, and finish() removes and
	 * nulls it.
	 */
	private Runnable timeoutTask;
	/** 接続リトライ回数。 */
	private int retryCount = 0;
	/**
	 * While true, the end of discovery is reported through notifyDataStopped. onConnectRequest and
	 * registerDiscovery clear it, so a scan they cancel ends without that report.
	 */
	boolean scanPending = true;
	/**
	 * False means the next discovery-finished broadcast belongs to a scan that registerDiscovery
	 * cancelled, so DiscoveryReceiver starts a fresh scan instead of unregistering.
	 */
	boolean discoveryDone = false;
	/**
	 * Registered by registerDiscovery; it unregisters itself once a tracked scan finishes.
	 */
	final BroadcastReceiver discoveryReceiver = new DiscoveryReceiver(this);

	/**
	 * 接続状態(デバイス独自)
	 */
	private ConnectionState connectionState = ConnectionState.DISCONNECTED;

	/**
	 * BT Adapter状態変化通知。
	 * 
	 * @param state
	 *            Adapter状態
	 */
	private void handleAdapterState(int state) {
		BluetoothProfileManager manager = getBluetoothManager();

		switch (state) {
		// Adapter turned off: the stored address is cleared, and a run waiting in STATE_TURNING_ON
		// fails and finishes. onBluetoothDisabled is called in every case.
		case BluetoothAdapter.STATE_OFF:
			getBluetoothManager().setAddress((String) null);
			if (this.state == BluetoothStep.STATE_TURNING_ON) {
				onConnectFailed(address);
				finish();
			}
			onBluetoothDisabled();
			break;
		case BluetoothAdapter.STATE_TURNING_ON:
			manager.cancelDiscovery();
			break;
		case BluetoothAdapter.STATE_ON:
			manager.cancelDiscovery();
			// Only a run parked in STATE_TURNING_ON by advance() resumes here, and advance() then
			// falls through into the bond check.
			if (this.state == BluetoothStep.STATE_TURNING_ON) {
				advance();
			}
			break;
		}
	}

	/**
	 * Bond 状態変化通知。
	 * 
	 * @param state
	 *            状態
	 * @param device
	 *            デバイス
	 */
	private void handleBondState(int state, BluetoothDevice device) {
		// Bond broadcasts are ignored unless a run waits in STATE_BONDING. BONDED for a matching
		// device resets retries and advances, and BONDED for any other device is ignored.
		// BOND_NONE increments the count and calls advance() while fewer than 3 retries are
		// counted; with 3 or more it reports onBondFailed and finishes.
		if (this.state == BluetoothStep.STATE_BONDING) {
			if (state == BluetoothDevice.BOND_BONDED) {
				if ((device != null) && (matchesDevice(device.getName(), device.getAddress()))) {
					this.retryCount = 0;
					advance();
				}
			} else if ((state == BluetoothDevice.BOND_NONE) && (this.retryCount < 3)) {
				this.retryCount += 1;
				advance();
			} else if (state == BluetoothDevice.BOND_NONE) {
				onBondFailed(this.address);
				finish();
			}
		}
	}

	/**
	 * Runs BondCheckTask one second later on the service handler, using the manager as it is at
	 * posting time.
	 */
	void postBondCheck(BluetoothDevice device) {
		BluetoothProfileManager manager = getBluetoothManager();
		getHandler().postDelayed(new BondCheckTask(this, manager, device), 1000L);
	}

	/**
	 * Outside STATE_BONDING, a device without A2DP priority ends the run after scheduling a bond
	 * check. An already connected A2DP link is disconnected first, and advance() returns here when
	 * the disconnect is reported. Otherwise a connect is requested and STATE_CONNECTING waits for
	 * handleConnectState. After any branch, including finish(), a headset connection is started if
	 * that profile is not connected.
	 */
	void checkConnection(BluetoothProfileManager manager) {
		if ((this.state != BluetoothStep.STATE_BONDING) && (!manager.hasA2dpPriority(this.device))) {
			postBondCheck(device);
			finish();
		} else if (manager.isA2dpConnected(this.device)) {
			manager.disconnectA2dp(this.device);
			this.state = BluetoothStep.STATE_DISCONNECTING;
		} else {
			this.awaitingConnect = true;
			manager.connectA2dp(this.device);
			this.state = BluetoothStep.STATE_CONNECTING;
		}

		if (!manager.isHeadsetConnected(this.device))
			manager.startHeadsetConnection(getApplication(), this.device);
	}

	/**
	 * Device 状態変化通知。
	 * 
	 * @param state
	 *            状態
	 * @param device
	 *            デバイス
	 */
	private void handleConnectState(int state, BluetoothDevice device) {
		BluetoothProfileManager manager = getBluetoothManager();

		// State 1 cancels discovery and state 0 schedules a bond check for the reporting device.
		// Both happen even when no run is active.
		if (state == 1) {
			manager.cancelDiscovery();
		}

		if (state == 0) {
			postBondCheck(device);
		}

		// In STATE_CONNECTING, state 2 resets retries and advance() then only finishes, because
		// retryCount is 0. A state 0 after our request counts one retry, and advance() either
		// schedules RetryTask or gives up. In STATE_DISCONNECTING, state 0 sends advance() back to
		// checkConnection to connect again.
		if (isActive()) {
			if (this.state == BluetoothStep.STATE_CONNECTING) {
				if (state == 2) {
					this.retryCount = 0;
					advance();
				} else if ((this.awaitingConnect) && (state == 0)) {
					this.awaitingConnect = false;
					this.retryCount += 1;
					advance();
				}
			} else if ((this.state == BluetoothStep.STATE_DISCONNECTING) && (state == 0)) {
				advance();
			}
		}
	}

	/**
	 * Headset 状態変化通知。
	 * 
	 * @param state
	 *            状態
	 * @param device
	 *            デバイス
	 */
	private void handleHeadsetState(int state, BluetoothDevice device) {
		// Only headset state 2 does anything, and it schedules a bond check; headset reports never
		// advance the step.
		if (state == 2) {
			postBondCheck(device);
		}
	}

	/**
	 * ステップ遷移。
	 */
	void advance() {
		// Cases fall through: STATE_INIT continues into the bond check once the adapter is ready,
		// and STATE_TURNING_ON continues into checkConnection when already bonded, so one call can
		// go from INIT to CONNECTING.
		BluetoothProfileManager manager = getBluetoothManager();
		switch (this.state) {
		case STATE_INIT:
			// If the manager already reports this address ready, the run completes at once as
			// CONNECTED, without adapter or bond work.
			if (manager.checkReady(this.device.getAddress())) {
				this.connectionState = ConnectionState.CONNECTED;
				finish();
				break;
			}
			// The address is given to the manager before any adapter work; handleAdapterState and
			// resetDevice clear it with null.
			manager.setAddress(this.address);
			if (!manager.isReady()) {
				// With the adapter off, a refused enable fails the run. An accepted enable parks
				// the run in STATE_TURNING_ON until handleAdapterState sees STATE_ON and calls
				// advance() again.
				if (!manager.enableAdapter()) {
					// オンに失敗したら終了
					onConnectFailed(this.address);
					this.connectionState = ConnectionState.DISCONNECTED;
					finish();
					break;
				} else {
					// 有効化中
					this.state = BluetoothStep.STATE_TURNING_ON;
					break;
				}
			}
		case STATE_TURNING_ON:
			// 未ボンドは手続きする
			if (!manager.isBonded(this.device)) {
				manager.createBond(this.device);
				// handleBondState continues the run when the bond broadcast arrives.
				this.state = BluetoothStep.STATE_BONDING;
				break;
			}
		case STATE_BONDING:
		case STATE_DISCONNECTING:
			checkConnection(manager);
			break;
		case STATE_CONNECTING:
			// With retryCount 1 or 2 and the adapter on, RetryTask repeats checkConnection after
			// 2.5 s. At 0 or 3, or with the adapter off, the run finishes, and onDisconnected is
			// reported first if any attempt had failed. Example: a third failure gives retryCount
			// 3, so onDisconnected then finish().
			if ((isEnabled()) && (this.retryCount > 0) && (this.retryCount < 3)) {
				getHandler().postDelayed(new RetryTask(this, manager), 2500L);
			} else {
				if (this.retryCount > 0) {
					this.connectionState = ConnectionState.DISCONNECTED;
					onDisconnected(this.address);
				}
				finish();
			}
			break;
		// Other steps, such as NONE and STATE_COMPLETE, do nothing, so advance() after finish()
		// has no effect.
		default:
			break;
		}
	}

	/**
	 * 接続手続き中かどうか。
	 */
	private boolean isActive() {
		// A run is active from connect() until finish() sets STATE_COMPLETE.
		return (this.state != BluetoothStep.NONE) && (this.state != BluetoothStep.STATE_COMPLETE);
	}

	@Override
	protected void resetDevice() {
		// Clears the manager's stored address; onTaskRemoved calls this before the superclass
		// handles removal.
		getBluetoothManager().setAddress((String) null);
	}

	@Override
	public boolean isAvailable() {
		return isEnabled() && super.isAvailable();
	}

	@Override
	protected void registerDiscovery() {
		super.registerDiscovery();

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// The receiver is registered before discovery is started or cancelled, so it hears the
		// resulting STARTED and FINISHED broadcasts.
		registerReceiver(this.discoveryReceiver, filter);

		BluetoothProfileManager manager = getBluetoothManager();

		// A running scan is cancelled and both flags cleared, so its finished broadcast makes
		// DiscoveryReceiver start one fresh scan. Otherwise a scan starts now, and its finish
		// unregisters the receiver.
		if (manager.isDiscovering()) {
			manager.cancelDiscovery();
			this.scanPending = false;
			this.discoveryDone = false;
		} else {
			manager.startDiscovery();
			this.scanPending = true;
			this.discoveryDone = true;
		}
	}

	/**
	 * Adapter changes need no device, and every other action is dropped when EXTRA_DEVICE is
	 * missing. A missing state extra yields Integer.MIN_VALUE, which none of the handlers acts on,
	 * and unknown actions are ignored.
	 */
	protected void handleIntent(Intent intent) {
		String action = intent.getAction();
		int state;
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
			handleAdapterState(state);
		} else {
			BluetoothDevice device = (BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device != null)
				if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
					state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
					handleBondState(state, device);
				} else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
					state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, Integer.MIN_VALUE);
					handleConnectState(state, device);
				} else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
					state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, Integer.MIN_VALUE);
					handleHeadsetState(state, device);
				}
		}
	}

	@Override
	protected DeviceController getDeviceManager() {
		return getBluetoothManager();
	}

	/**
	 * Ends a run: unbinds the headset service, clears the retry count, the awaiting flag and the
	 * timeout, and sets STATE_COMPLETE, which RetryTask and TimeoutTask check before acting.
	 * connectionState is left as the caller set it.
	 */
	protected void finish() {
		getBluetoothManager().unbindHeadsetService(getApplication());
		this.retryCount = 0;
		this.awaitingConnect = false;
		getHandler().removeCallbacks(this.timeoutTask);
		this.timeoutTask = null;
		this.state = BluetoothStep.STATE_COMPLETE;
	}

	/**
	 * BluetoothProfileManager 取得。
	 * 
	 * @return BluetoothProfileManager
	 */
	protected BluetoothProfileManager getBluetoothManager() {
		// Calls super.getDeviceManager() directly, because this class's getDeviceManager()
		// override returns this method and would recurse.
		return (BluetoothProfileManager) super.getDeviceManager();
	}

	protected boolean isManagerReady() {
		BluetoothProfileManager manager = getBluetoothManager();
		return (manager != null) && (manager.hasProfileProxies());
	}

	/**
	 * デバイス登録
	 */
	@Override
	protected void addBondedDevices() {
		super.addBondedDevices();
		// Bonded devices are posted as name/address pairs on top of what the superclass adds;
		// DiscoveryReceiver calls this when a scan starts.
		for (BluetoothDevice device : getBluetoothManager().getBondedDevices())
			postStringPair(device.getName(), device.getAddress());
	}

	@Override
	protected void onConnectionLost(String accessory) {
		this.connectionState = ConnectionState.DISCONNECTED;
		super.onConnectionLost(accessory);
	}

	@Override
	protected void onConnectRequest(DeviceInfo info) {
		BluetoothProfileManager manager = getBluetoothManager();

		// A running scan is stopped for the connection. scanPending false with discoveryDone true
		// makes DiscoveryReceiver unregister on the finish without calling notifyDataStopped.
		if (manager.isDiscovering()) {
			this.scanPending = false;
			this.discoveryDone = true;
			manager.cancelDiscovery();
		}

		if ((this.connectionState == ConnectionState.REQUEST_CONNECTING)
				|| (this.connectionState == ConnectionState.HANDOVER_CONNECTING)) {
			return;
		}

		// Only a non-null request starts a connection, and only when no run is in progress.
		// connect() immediately replaces REQUEST_CONNECTING with HANDOVER_CONNECTING, or with
		// DISCONNECTED when Bluetooth is unsupported.
		if ((info != null)
				&& ((this.state == BluetoothStep.NONE) || (this.state == BluetoothStep.STATE_COMPLETE))) {
			// アプリからの接続要求
			this.connectionState = ConnectionState.REQUEST_CONNECTING;
			connect(info.getName(), info.getDeviceAddress());
		}
	}

	/**
	 * デバイスマッチ判定。
	 * 
	 * @param name
	 *            デバイス名
	 * @param address
	 *            Bluetooth mac address
	 * @return true:マッチ、false:マッチしない
	 */
	protected abstract boolean matchesDevice(String name, String address);

	public void connect(String name, String address) {
		if ((isSupported())) {
			// the subclass starts following this connection, and the app hears which device it is
			onStart();
			setLinkState(1);
			setWorkloadText(name);
			// Target, step and counters are reset here before advance(). The timeout is armed for
			// 20 s, and TimeoutTask ends any run still unfinished then with onDisconnected.
			this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
			this.address = address;
			this.state = BluetoothStep.STATE_INIT;
			this.connectionState = ConnectionState.HANDOVER_CONNECTING;
			this.retryCount = 0;
			this.awaitingConnect = false;

			// Any earlier pending post of the same runnable is removed, so only one timeout is
			// ever pending.
			if (this.timeoutTask == null) {
				this.timeoutTask = new TimeoutTask(this);
			} else {
				getHandler().removeCallbacks(this.timeoutTask);
			}
			getHandler().postDelayed(this.timeoutTask, 20000L);

			advance();
		} else {
			// When unsupported, step and device stay untouched and only the connection is marked
			// DISCONNECTED.
			this.connectionState = ConnectionState.DISCONNECTED;
		}
	}

	/**
	 * Called on every adapter STATE_OFF broadcast, after any run waiting for the adapter has
	 * failed.
	 */
	protected abstract void onBluetoothDisabled();

	/**
	 * Called with the target address when the adapter cannot be enabled or turns off while the run
	 * waits for it.
	 */
	protected abstract void onConnectFailed(String paramString);

	/**
	 * Called by BondCheckTask.
	 */
	protected abstract void onMediaAudioOff();

	/**
	 * Called with the target address when BOND_NONE arrives with 3 or more retries counted.
	 */
	protected abstract void onBondFailed(String paramString);

	@Override
	public boolean isSupported() {
		DeviceController manager = getBluetoothManager();
		return (manager != null) && (manager.querySupported());
	}

	@Override
	public boolean isEnabled() {
		DeviceController manager = getBluetoothManager();
		return (manager != null) && (manager.isReady());
	}

	@Override
	public boolean isConnected() {
		return this.connectionState == ConnectionState.CONNECTED;
	}

	@Override
	public boolean isBusy() {
		return (this.connectionState == ConnectionState.HANDOVER_CONNECTING)
				|| (this.connectionState == ConnectionState.REQUEST_CONNECTING);

	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		resetDevice();
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public Intent getLaunchIntent() {
		// Standard intent that asks the user to turn Bluetooth on.
		return new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	}

	@Override
	protected void onConnected() {
		this.connectionState = ConnectionState.CONNECTED;
		super.onConnected();
	}

	@Override
	protected void onDisconnected(String accessory) {
		this.connectionState = ConnectionState.DISCONNECTED;
		super.onDisconnected(accessory);
	}

	/**
	 * Does nothing while the adapter is off or a scan runs. For a non-null address,
	 * DelayedConnectTask runs 500 ms later and restarts the run only if A2DP or the headset is
	 * already connected to that device.
	 */
	protected void reconnectIfNeeded(String name, String address) {
		BluetoothProfileManager manager = getBluetoothManager();
		if ((isEnabled()) && (!manager.isDiscovering())) {

			if (address != null) {
				getHandler().postDelayed(new DelayedConnectTask(this, address, manager, name), 500L);
			}

			manager.cancelDiscovery();
		}
	}
}
