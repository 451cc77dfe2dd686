/*
 * The screen swaps in DeviceInfoHandler as its device handler, so three events lead to
 * refreshView: the service binding (which also asks the trainer for its status), a connection, and
 * the trainer's device-info update message. The base activity adds a refresh on each resume once
 * the UI is ready. refreshView reads the controller's current state each time rather than keeping
 * a copy. The firmware dialog is limited by an instance flag and by a lookup of its fragment tag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.DeviceVersionCheckDialogFragment;

/**
 * デバイス情報画面
 * <p>
 * Shows the connected trainer's name, id, firmware version, region and battery, asks the trainer
 * for its status each time the screen comes back, and offers the firmware update once when the
 * firmware is older than the latest known one.
 * </p>
 */
public class DeviceInfoActivity extends JogBaseActivity {

    /**
     * Tag under which the firmware dialog is shown and looked up, so refreshView does not add a
     * second one while one is still in the fragment manager.
     */
    static final String TAG_VERSION_CHECK_DIALOG = "TAG_VERSION_CHECK_DIALOG";

    /**
     * Never cleared, so this instance offers the update at most once even though refreshView runs
     * on every event and resume.
     */
    boolean mVersionCheckDialogShown;

    TextView mTextViewName;
    TextView mTextViewId;
    TextView mTextViewFirmware;
    TextView mTextViewRegion;
    TextView mTextViewBattery;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected void setupActionBar() {
        setupBlackActionBar();
        setActionBarTitle(getString(R.string.id_txt_drawer_dev_info));
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        mTextViewName = (TextView) findViewById(R.id.textViewDeviceName);
        mTextViewId = (TextView) findViewById(R.id.textViewDeviceId);
        mTextViewFirmware = (TextView) findViewById(R.id.textViewFirmwareVersion);
        mTextViewRegion = (TextView) findViewById(R.id.textViewRegion);
        mTextViewBattery = (TextView) findViewById(R.id.textViewBattery);
    }

    @Override
    protected JogDeviceHandler<?> createJogDeviceHandler() {
        // Called from the base onCreate, so this handler receives every controller message for
        // this screen.
        return new DeviceInfoHandler(this);
    }

    @Override
    protected void onDeviceServiceBound() {
        // The status reply comes back later as an update message that refreshes again; this
        // refresh shows what the controller already holds.
        getDeviceController().requestDeviceStatus();
        refreshView();
    }

    @Override
    protected void onDeviceConnected() {
        super.onDeviceConnected();
        refreshView();
    }

    /**
     * Fills the fields from the trainer's information; without a trainer every field shows a
     * hyphen.
     */
    @Override
    protected void refreshView() {
        RunningDeviceController controller = getDeviceController();
        // A controller that is not connected counts as no trainer, so its last info is not shown.
        DeviceInfo info = controller != null && controller.isConnected() ? controller.getDeviceInfo() : null;
        String none = getString(R.string.id_txt_hyphen);
        mTextViewName.setText(info != null && info.getName() != null ? info.getName() : none);
        mTextViewId.setText(info != null && info.getDeviceId() != null ? info.getDeviceId() : none);
        mTextViewFirmware.setText(info != null && info.getFirmwareVersion() != null ? info.getFirmwareVersion() : none);
        mTextViewRegion.setText(info != null && info.getRegion() != null ? info.getRegion() : none);
        // The battery value has no null case of its own: with a trainer, 80 shows as "80%".
        mTextViewBattery.setText(info != null ? info.getBatteryPercent() + "%" : none);
        // The checker runs only when a firmware version is present; the serial number and model
        // code are passed as strings.
        if (info != null && info.getFirmwareVersion() != null
                && ManagerProvider.getFirmwareChecker(getApplicationContext()).isFirmwareOutdated(
                        String.valueOf(info.getSerialNumber()), String.valueOf(info.getModelCode()),
                        info.getFirmwareVersion())
                && !mVersionCheckDialogShown
                && getFragmentManager().findFragmentByTag(TAG_VERSION_CHECK_DIALOG) == null) {
            // The flag is set before show, so a refresh that comes in while the dialog is being
            // added does not offer it again.
            mVersionCheckDialogShown = true;
            new DeviceVersionCheckDialogFragment().show(getFragmentManager(), TAG_VERSION_CHECK_DIALOG);
        }
    }

    /**
     * Also refreshes the screen when the trainer reports new information.
     */
    static class DeviceInfoHandler extends JogDeviceHandler<DeviceInfoActivity> {

        DeviceInfoHandler(DeviceInfoActivity activity) {
            super(activity);
        }

        @Override
        protected void processMessage(Message msg) {
            // The base handler deals with binding, connection and log messages first; only the
            // device-info update is added here.
            super.processMessage(msg);
            DeviceInfoActivity activity = getActivity();
            if (activity != null && msg.what == RunningDeviceController.MESSAGE_DEVICE_EVENT_UPDATE_DEVICE_INFO) {
                activity.refreshView();
            }
        }
    }
}
