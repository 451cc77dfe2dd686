/*
 * Turns device messages for the settings fragment into screen refreshes by calling
 * updateDeviceSettings on connection-state changes. It relies on the FragmentHandler base for the
 * fragment reference and for paused-time handling.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;

/**
 * 設定画面のデバイスイベント処理ハンドラ
 */
class DeviceConnectionHandler extends FragmentHandler<AppSettingFragment> {

	/**
	 * コンストラクタ
	 * @param fragment 親Fragment
	 */
    public DeviceConnectionHandler(final AppSettingFragment fragment) {
        super(fragment);
    }

    @Override
    protected void handleMessageOnPause(final Message msg) {
    	super.handleMessageOnPause(msg);
    }

    @Override
    protected void processMessage(final Message msg) {
        // Only these four state messages refresh the screen. Every message, refreshed or not, is
        // then passed to the base class.
        switch (msg.what) {
            // デバイスの状態が変わるメッセージで設定表示を更新
            case RunningDeviceController.MESSAGE_DEVICE_SERVICE_BOUND:
            case RunningDeviceController.MESSAGE_DEVICE_DISCONNECTED:
            case RunningDeviceController.MESSAGE_DEVICE_CONNECTION_FAILED:
            case RunningDeviceController.MESSAGE_DEVICE_EVENT_PREPARED:
                getFragment().updateDeviceSettings();
                break;
            default:
                break;
        }
        super.processMessage(msg);
    }
}
