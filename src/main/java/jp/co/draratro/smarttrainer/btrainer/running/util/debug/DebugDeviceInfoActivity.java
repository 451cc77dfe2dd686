/*
 * Debug screen for a connected device, backed by WorkoutFileSender with a DebugMessageHandler
 * attached before init; onResume and onPause start and stop that handler's dispatch. setupView
 * binds every view, disables all controls and shows the first button layout. Controls come back
 * only through updateButtons, for example from refreshDeviceInfo once the device is connected,
 * using workoutEnabled, hasLogData and workoutMode. Device state reaches the screen through the
 * non-private show, update, refresh and append methods, which write to the views and to logLines.
 * The debugMode bitmask is edited through the flag methods and sent to the device when the log
 * level dialog's positive button is pressed.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;
import jp.co.draratro.smarttrainer.platform.music.CountMap;
import jp.co.draratro.smarttrainer.platform.ui.BaseDialogFragment;

public class DebugDeviceInfoActivity extends JogBaseActivity implements DialogInterface.OnClickListener {

	/**
	 * Default debugMode, with bits 4 to 7 set (value 240).
	 */
	private static final int DEFAULT_DEBUG_FLAG = 0x000000f0;

	private static final int MODE1 = 1;
	private static final int MODE2 = 2;

	/**
	 * Texts looked up by the device model code for chargeView; a code with no entry yields null,
	 * which leaves the view empty.
	 */
	private SparseArray<String> stateNames = new BatteryStatusNames(this);

	/**
	 * デバイスDebug処理クラス
	 */
	WorkoutFileSender deviceManager;

	private DebugMessageHandler deviceHandler;

	/** デバイスからの情報を表示する View */
	private TextView modelNameView;
	private TextView versionView;
	private TextView regionView;
	private TextView addressView;
	private TextView batteryView;
	private TextView chargeView;
	private TextView totalStorageView;
	private TextView remainSizeView;
	private TextView udidView;
	private TextView connectionStateView;

	/** デバッグ用ボタンUI */
	private View debugLayout1;
	private View debugLayout2;
	private Button startSensorRealButton;
	private Button startSensorButton;
	Button startWorkoutButton;
	Button pauseWorkoutButton;
	private Button bpmListButton;
	private Button sendWorkoutButton;
	private Button sendWorkoutHighRateButton;
	private Button receiveLogDataButton;
	private Button receiveLogDataHighRateButton;

	/** 出力先NMEAログリスト表示 View */
	private ListView nmeaListView;

	/**
	 * Adapter over logLines; appendLog and showBpmHistogram both add to that list and then notify
	 * this adapter.
	 */
	private ArrayAdapter<String> logAdapter;
	/**
	 * ログ自動スクロール
	 */
	boolean autoScroll = true;

	/** ログデータ */
	private List<String> logLines = new ArrayList<String>();

	private DialogFragment logLevelDialog;

	/** 機能状態 */
	private boolean workoutEnabled;
	/**
	 * Cached from deviceManager by refreshState and refreshDeviceInfo; enableLogButtons reads
	 * these two flags.
	 */
	private boolean hasLogData;

	/** デバッグモード */
	private int debugMode = DEFAULT_DEBUG_FLAG;

	/**
	 * センサObserve実行中フラグ
	 */
	int sensorRunning = 0;
	/**
	 * 1 when the sensor was last started with the real-sensor button (startSensor(true)), 0 with
	 * the other one; it picks the sensor button labels.
	 */
	int realSensorMode = 0;

	/**
	 * ButtonモードHolder
	 */
	int workoutMode = 0;

	/**
	 * 表示状態
	 */
	final void refreshState() {
		// Only the log-data flag is refreshed here; workoutEnabled keeps the value
		// refreshDeviceInfo last set.
		hasLogData = deviceManager.isLogDataExist();

		updateButtons();
	}

	private void appendLog(String log) {
		logLines.add(log);
		logAdapter.notifyDataSetChanged();
		if (autoScroll) {
			// With auto scroll on, selecting the last index keeps the newest line in view; after
			// the first line that index is 0.
			nmeaListView.setSelection(logLines.size() - 1);
		}
	}

	/**
	 * 心拍数情報
	 */
	void appendHeartRate(HeartRateSample hr) {
		// For example, a sample with rate 72, min 60, max 80 and valid set is shown as HR:72 Lv:60
		// Qty:80 SF:ON.
		String sb = "HR:" + hr.getHeartRate() +
				" " + "Lv:" + hr.getMinValue() +
				" " + "Qty:" + hr.getMaxValue() +
				" " + "SF:" + (hr.isValid() ? "ON" : "OFF");
		appendLog(sb);
	}

	/**
	 * DeviceInfo の内容を画面に反映する。
	 */
	void updateDeviceInfo(DeviceInfo device) {
		modelNameView.setText(device.getName());
		versionView.setText(device.getFirmwareVersion());
		regionView.setText(device.getRegion());
		addressView.setText(device.getDeviceAddress());
		batteryView.setText(String.valueOf(device.getBatteryPercent()));
		// The model code picks the charge text through stateNames; the series and power level fill
		// the total storage and remaining size views.
		chargeView.setText(stateNames.get(device.getModelCode()));
		totalStorageView.setText(String.valueOf(device.getSeries()));
		remainSizeView.setText(String.valueOf(device.getPowerLevel()));
		udidView.setText(device.getDeviceId());
	}

	/**
	 * BPM情報表示
	 */
	void showBpmHistogram(CountMap histogram) {
		// Writes one summary line, one line for the zero count, then one line per BPM from min to
		// max inclusive that has a non-zero count; e.g. min 60 and max 62 with counts 3, 0, 1 give
		// lines for 60 and 62 only. These lines skip auto scroll and are notified once at the end.
		updateButtons();
		int max = histogram.getMaxKey();
		int min = histogram.getMinKey();
		logLines.add("Max BPM = " + max + ": Min BPM = " + min);
		int zero = histogram.getZeroCount();
		logLines.add("不明" + " : " + zero);
		for (int key = min; key <= max ; key++) {
			int value = histogram.get(key);
			if (value != 0) {
				logLines.add("BPM = " + key + " : Count = " + value);
			}
		}
		logAdapter.notifyDataSetChanged();
	}

	/**
	 * センサーDebug用実行中ボタン操作
	 */
	final void updateSensorButtons() {
		// realSensorMode 0 means the normal sensor button started it, so that button becomes the
		// stop button while the real one keeps its start label; otherwise the roles swap.
		if (realSensorMode == 0) {
			startSensorButton.setText(R.string.debug_device_stop_sensor);
			startSensorRealButton.setText(R.string.debug_device_start_sensor_st);
		} else {
			startSensorButton.setText(R.string.debug_device_start_sensor);
			startSensorRealButton.setText(R.string.debug_device_stop_sensor);
		}

		updateButtons();
		// This always sets sensorRunning to 1. resetSensorButtons sets it back to 0.
		sensorRunning = 1;
	}

	/**
	 * 接続状態を更新する。
	 */
	void showConnected(String msg) {
		connectionStateView.setText("connected");
	}

	@Override
	public BaseDialogFragment createDialog() {
		return new DebugLogSettingDialog();
	}

	/**
	 * ログレベルフラグを判定する。
	 * 
	 * @param flag
	 * @return フラグが設定されていたら true
	 */
	boolean isDebugFlag(int flag) {
		// The masked bits are compared numerically with 240 rather than tested for non-zero; with
		// the default 0xf0 and flag 0xff the masked value is 240, which returns false.
		return ((debugMode & flag) > 240);
	}

	/**
	 * センサーDebug用非実行中ボタン操作
	 */
	final void resetSensorButtons() {
		startSensorButton.setText(R.string.debug_device_start_sensor);
		startSensorRealButton.setText(R.string.debug_device_start_sensor_st);

		sensorRunning = 0;

		updateButtons();
	}

	/**
	 * ログレベルフラグを追加する。
	 * 
	 * @param flag
	 */
	void addDebugFlag(int flag) {
		// Sets the given bits; the device sees the new mask only after the dialog's positive
		// button.
		debugMode = (debugMode | flag);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_debug_device_info;
	}

	@Override
	protected int getOptionMenuResourceId() {
		return R.menu.debug_device_info;
	}

	/**
	 * 接続中状態へ変更する。
	 */
	void showConnecting(String msg) {
		connectionStateView.setText("connecting");
	}

	/**
	 * デバイス情報を更新して画面に表示する。
	 */
	final void refreshDeviceInfo() {
		if (!deviceManager.hasWorkoutFiles()) {
			workoutEnabled = false;
		} else {
			workoutEnabled = true;
		}

		hasLogData = deviceManager.isLogDataExist();

		if (deviceManager.isConnected()) {
			DeviceInfo device = deviceManager.getDeviceInfo();
			updateDeviceInfo(device);
			showConnected(device.getName());
			updateButtons();
		}
	}

	/**
	 * ログレベルフラグとの論理積をとる。
	 * 
	 * @param flag
	 */
	void removeDebugFlag(int flag) {
		// Keeps only the bits present in both values, e.g. 0xf0 with flag 0x30 leaves 0x30.
		debugMode = (debugMode & flag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 100:
				// Request 100 returning anything but RESULT_OK disables every control; other
				// requests pass unchanged to the base class.
				if (resultCode != Activity.RESULT_OK) {
					disableControls();
				}
				break;

			default:
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 切断状態へ変更する。
	 */
	void showDisconnected(String msg) {
		connectionStateView.setText("disconnected");
		disableControls();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button sends debugMode to the device; every button dismisses the
		// dialog and drops the reference, so a later click does not dismiss it again.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			deviceManager.setDeviceDebugMode(debugMode);
		}
		if (logLevelDialog != null) {
			logLevelDialog.dismiss();
			logLevelDialog = null;
		}
	}

	/**
	 * ワークアウト転送開始を通知する。
	 */
	final void toastSendStart() {
		ToastUtils.showToast(getApplicationContext(), "ワークアウト転送開始");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initialize manager
		if (deviceManager == null) {
			deviceManager = new WorkoutFileSender();
		}

		if (deviceHandler == null) {
			deviceHandler = new DebugMessageHandler(this);
		}

		deviceManager.setHandler(deviceHandler);
		deviceManager.init(getApplicationContext());
	}

	/**
	 * 接続失敗状態へ変更する。
	 */
	final void showFailed(String msg) {
		connectionStateView.setText("failed");
		disableControls();
	}

	/**
	 * ワークアウト転送完了を通知する。
	 */
	final void toastSendComplete() {
		ToastUtils.showToast(getApplicationContext(), "ワークアウト転送完了");

		updateButtons();
	}

	@Override
	protected void onDestroy() {
		// The manager is released first and both references are then cleared; onPause has already
		// stopped dispatch by this point.
		deviceManager.release(getApplicationContext());
		deviceManager = null;
		deviceHandler = null;

		super.onDestroy();
	}

	/**
	 * アクティビティの状態に合ってコントロールを有効にする。
	 */
	private void updateButtons() {
		enableSensorButtons();
		enableLogButtons();
	}

	/**
	 * アクティビティの状態に合ってコントロールを無効にする。
	 */
	final void disableControls() {
		disableSensorButtons();
		disableLogButtons();
	}

	/**
	 * センサーコントロールボタンを有効にする。
	 */
	final void enableSensorButtons() {
		startSensorButton.setEnabled(true);
		startSensorRealButton.setEnabled(true);
		startWorkoutButton.setEnabled(true);
		// Pause is enabled only when workoutMode is 1; the BPM list button stays disabled even
		// here.
		pauseWorkoutButton.setEnabled(workoutMode == 1);
		bpmListButton.setEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Bundle bundle;

		switch (item.getItemId()) {
			case R.id.action_mode1:
				showButtonLayout(MODE1);
				break;
			case R.id.action_mode2:
				showButtonLayout(MODE2);
				break;
			case R.id.action_log_setting:
				bundle = new Bundle();
				bundle.putInt("button_type", 2);
				bundle.putString("title_text", "Log Level");
				// The returned dialog is kept so onClick can dismiss it later.
				logLevelDialog = showDialogFragment(this, bundle, true);
				break;
			default:
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * ログボタンを有効にする。
	 */
	private void enableLogButtons() {
		sendWorkoutButton.setEnabled(workoutEnabled);
		sendWorkoutHighRateButton.setEnabled(workoutEnabled);
		receiveLogDataButton.setEnabled(hasLogData);
		receiveLogDataHighRateButton.setEnabled(hasLogData);
	}

	/**
	 * センサーコントロールボタンを無効にする。
	 */
	private void disableSensorButtons() {
		startSensorRealButton.setEnabled(false);
		startSensorButton.setEnabled(false);
		startWorkoutButton.setEnabled(false);
		pauseWorkoutButton.setEnabled(false);
		bpmListButton.setEnabled(false);
	}

	/**
	 * ログボタンを無効にする。
	 */
	private void disableLogButtons() {
		sendWorkoutButton.setEnabled(false);
		sendWorkoutHighRateButton.setEnabled(false);
		receiveLogDataButton.setEnabled(false);
		receiveLogDataHighRateButton.setEnabled(false);
	}

	@Override
	protected void onPause() {
		// ディスパッチ停止
		deviceHandler.pause();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ディスパッチ開始
		deviceHandler.resume();
	}

	@Override
	protected void setupView(Bundle savedInstanceState) {
		super.setupView(savedInstanceState);

		modelNameView = (TextView) findViewById(R.id.textViewModelName);
		versionView = (TextView) findViewById(R.id.textViewVersion);
		regionView = (TextView) findViewById(R.id.textViewRegion);

		connectionStateView = (TextView) findViewById(R.id.textViewConnectionState);

		addressView = (TextView) findViewById(R.id.textViewAddress);
		batteryView = (TextView) findViewById(R.id.textViewBattery);
		chargeView = (TextView) findViewById(R.id.textViewCharge);
		totalStorageView = (TextView) findViewById(R.id.textViewTotalStorage);
		remainSizeView = (TextView) findViewById(R.id.textViewRemainSize);
		udidView = (TextView) findViewById(R.id.textViewUdid);

		// ボタン状態の初期化（無効にする）
		debugLayout1 = findViewById(R.id.debugButtonLayout1);
		debugLayout2 = findViewById(R.id.debugButtonLayout2);
		startSensorRealButton = (Button) findViewById(R.id.debugButtonStartSensorReal);
		startSensorButton = (Button) findViewById(R.id.debugButtonStartSensor);
		startWorkoutButton = (Button) findViewById(R.id.debugButtonStartWorkout);
		pauseWorkoutButton = (Button) findViewById(R.id.debugButtonPauseWorkout);
		bpmListButton = (Button) findViewById(R.id.debugButtonBpmList);
		sendWorkoutButton = (Button) findViewById(R.id.debugButtonSendWorkout);
		sendWorkoutHighRateButton = (Button) findViewById(R.id.debugButtonSendWorkoutHighRate);
		receiveLogDataButton = (Button) findViewById(R.id.debugButtonReceiveLogData);
		receiveLogDataHighRateButton = (Button) findViewById(R.id.debugButtonReceiveLogDataHightRate);

		nmeaListView = (ListView) findViewById(R.id.nmeaListView);
		nmeaListView.setOnScrollListener(new ScrollPositionListener(this));
		// The adapter is built over logLines itself, which is why appendLog can add to the list
		// and then just notify.
		logAdapter = new StatusListAdapter(this, getApplicationContext(),
				android.R.layout.simple_expandable_list_item_1, logLines);
		nmeaListView.setAdapter(logAdapter);

		DebugButtonListener buttonListener = new DebugButtonListener(this);
		startSensorButton.setOnClickListener(buttonListener);
		startSensorRealButton.setOnClickListener(buttonListener);
		startWorkoutButton.setOnClickListener(buttonListener);
		pauseWorkoutButton.setOnClickListener(buttonListener);
		bpmListButton.setOnClickListener(buttonListener);
		sendWorkoutButton.setOnClickListener(buttonListener);
		sendWorkoutHighRateButton.setOnClickListener(buttonListener);
		receiveLogDataButton.setOnClickListener(buttonListener);
		receiveLogDataHighRateButton.setOnClickListener(buttonListener);

		// All controls start disabled; updateButtons is the only path that enables them again.
		disableControls();

		// デバッグボタンレイアウトモード初期化
		showButtonLayout(MODE1);
	}
	/**
	 * デバッグレイアウトを表示する
	 */
	private void showButtonLayout(int mode) {
		// MODE1 shows only the first layout and MODE2 only the second; any other value hides both.
		debugLayout1.setVisibility(MODE1 == mode ? View.VISIBLE : View.GONE);
		debugLayout2.setVisibility(MODE2 != mode ? View.GONE : View.VISIBLE);
	}
}
