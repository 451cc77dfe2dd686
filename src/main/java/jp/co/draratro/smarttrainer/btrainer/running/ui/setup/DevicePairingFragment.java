/*
 * Pairing step that follows the device's connection state. onCreate builds a
 * RunningDeviceController, a DeviceConnectionHandler and a DeviceFeatureChecker; the controller
 * posts its messages to the handler, and each relevant message calls checkPairing. checkPairing
 * reads the connection state, shows or dismisses the connecting dialog, sets mIsNextEnabled and
 * asks the listener to refresh the buttons. While no device is connected, the positive button
 * opens the device list. Once a device is connected, the positive button registers it and
 * advances. onResume resumes the handler and initialises the controller, onPause pauses the
 * handler, and onDestroy releases both controllers and clears the fields.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.DeviceFeatureChecker;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.ConnectingDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.DeviceListActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

/**
 * 端末接続確認画面
 */
public class DevicePairingFragment extends BaseSetupFragment {

    /**
     * Receives the connected device in actionPositive; it is initialised in onCreate and released
     * in onDestroy.
     */
    private DeviceFeatureChecker mDeviceCheckController;

    RunningDeviceController mDeviceController;
    DeviceConnectionHandler mDeviceHandler;

    /**
     * True only while the last checked state was 2. It decides both the positive label and whether
     * the positive action registers the device or opens the list.
     */
    boolean mIsNextEnabled = false;
    /**
     * Set once the device has been registered. After that, checkPairing stops asking the listener
     * to refresh the buttons.
     */
    boolean mIsPairingCompleted = false;
    /**
     * Non-null exactly while a dialog shown by checkPairing is up, so at most one is created.
     */
    private ConnectingDialogFragment mConnectingDialog;

    TextView mTextViewExplain;

    public boolean isDeviceAvailable() {
        return mIsNextEnabled;
    }

    /**
     * devname comes from the message object and may be null. If there is no device info, the
     * method returns without touching the flags or the dialog.
     */
    final void checkPairing(String devname) {
        jp.co.draratro.smarttrainer.platform.device.DeviceInfo deviceInfo = mDeviceController.getDeviceInfo();
        if (deviceInfo == null) {
            return;
        }

        // state 2 enables the next step, state 1 shows the connecting dialog
        if (deviceInfo.getConnectionState() == 2) {
            if (mConnectingDialog != null) {
                mConnectingDialog.dismiss();
                mConnectingDialog = null;
            }

            mIsNextEnabled = true;
        } else if (deviceInfo.getConnectionState() == 1) {
            // Example: a first state-1 message with a name creates and shows the dialog, and later
            // state-1 messages do nothing because the dialog exists. A null name never creates
            // one.
            if (mConnectingDialog == null && devname != null) {
                mConnectingDialog = new ConnectingDialogFragment();
                mConnectingDialog.setDeviceName(devname);
                mConnectingDialog.show(getFragmentManager(), "");
            }
        } else {
            // Any other state dismisses a leftover dialog and disables the next step. For example,
            // losing an earlier state-2 connection switches the positive button back to the
            // device-list label.
            if (mConnectingDialog != null) {
                mConnectingDialog.dismiss();
                mConnectingDialog = null;
            }

            mIsNextEnabled = false;
        }

        if (!mIsPairingCompleted && mListener != null) {
            mListener.onButtonStatusUpdated();
        }
    }


    @Override
    @SuppressLint("New Api")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView explainView = (TextView) view.findViewById(R.id.textViewExplain);
        String explain;
        // With NFC available, the text joins dsc1 and dsc2, adds dsc3 only when NFC is off, then
        // adds dsc4 on new lines, and finally appends dsc5 to dsc7 with no separators. Without
        // NFC, only dsc5 to dsc7 are shown, together with a different illustration.
        if (AppInfo.isNfcAvailable(getApplicationContext())) {
            explain = getString(R.string.id_txt_dev_paring_dsc1) + "\n" + getString(R.string.id_txt_dev_paring_dsc2);
            if (!AppInfo.isNfcEnabled(getApplicationContext())) {
                explain += "\n" + getString(R.string.id_txt_dev_paring_dsc3);
            }
            explain += "\n" + getString(R.string.id_txt_dev_paring_dsc4);
            explain += getString(R.string.id_txt_dev_paring_dsc5);
            explain += getString(R.string.id_txt_dev_paring_dsc6);
            explain += getString(R.string.id_txt_dev_paring_dsc7);
        } else {
            explain = getString(R.string.id_txt_dev_paring_dsc5);
            explain += getString(R.string.id_txt_dev_paring_dsc6);
            explain += getString(R.string.id_txt_dev_paring_dsc7);
            ((ImageView) view.findViewById(R.id.imageView1)).setImageResource(R.drawable.img_illust_isw_pairling2);
        }
        explainView.setText(explain);

        // For API >= 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            explainView.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);

        return view;
    }

    static class DeviceConnectionHandler extends FragmentHandler<DevicePairingFragment> {

        public DeviceConnectionHandler(DevicePairingFragment fragment) {
            super(fragment);
        }

        @Override
        protected void processMessage(Message msg) {
            // All five messages cause a re-check, and msg.obj is cast to String, so these messages
            // must carry a String or null.
            switch (msg.what) {
                case RunningDeviceController.MESSAGE_DEVICE_SERVICE_BOUND:
                case RunningDeviceController.MESSAGE_DEVICE_DISCONNECTED:
                case RunningDeviceController.MESSAGE_DEVICE_CONNECTION_FAILED:
                case RunningDeviceController.MESSAGE_DEVICE_CONNECTING:
                case RunningDeviceController.MESSAGE_DEVICE_EVENT_PREPARED:
                    getFragment().checkPairing((String) msg.obj);
                    break;
                default:
                    break;
            }
            // Every message, handled or not, is also passed on to the base handler.
            super.processMessage(msg);
        }

        @Override
        protected void handleMessageOnPause(Message msg) {
            super.handleMessageOnPause(msg);
        }
    }

    @Override
    public void actionPositive() {
        if (!mIsNextEnabled) {
            Intent intent = new Intent(getApplicationContext(), DeviceListActivity.class);
            // Started from the activity, so the result with request code 0 goes to the activity
            // rather than to this fragment.
            getActivity().startActivityForResult(intent, 0);
        } else {
            jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo device = mDeviceController.getDeviceInfo();
            mDeviceCheckController.addDevice(device);
            // Set before next so that later connection messages no longer trigger button
            // refreshes.
            mIsPairingCompleted = true;
            this.next();
        }
    }

    @Override
    public void actionNegative() {
        this.prev();
    }

    @Override
    public String getPositiveButtonText() {
        if (this.getActivity() == null) {
            // Returns null while detached, whereas the base class returns an empty string.
            return null;
        }
        if (!mIsNextEnabled) {
            return getString(R.string.id_txt_dev_list_ttl);
        } else {
            return super.getPositiveButtonText();
        }
    }

    @Override
    public boolean isNegativeButtonEnabled() {
        return true;
    }

    @Override
    public boolean isPositiveButtonEnabled() {
        return true;
    }

    @Override
    protected int getFragmentLayoutResourceId() {
        return R.layout.fragment_setup_device_pairing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Existing objects are kept if present, so a repeated onCreate does not replace the
        // controller, handler or checker.
        if (mDeviceController == null) {
            // All four listener hooks return null; this step uses the controller only for the
            // connection messages it sends to the handler.
            mDeviceController = new RunningDeviceController() {
                @Override
                protected SensorListener getSensorEventListener() {
                    return null;
                }

                @Override
                protected TempoController getTwelveToneAnalyzeListener() {
                    return null;
                }

                @Override
                protected Controller getLoggingDataEventListener() {
                    return null;
                }

                @Override
                protected WorkoutSession getWorkoutEventListener() {
                    return null;
                }
            };
        }
        if (mDeviceHandler == null) {
            mDeviceHandler = new DeviceConnectionHandler(this);
        }
        if (mDeviceCheckController == null) {
            mDeviceCheckController = new DeviceFeatureChecker();
        }

        // The handler is attached here, before the controller is initialised in onResume, so
        // connection messages have somewhere to go.
        mDeviceController.setHandler(mDeviceHandler);
        mDeviceCheckController.init(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is resumed before the controller is initialised, so it is active when the
        // controller starts reporting.
        mDeviceHandler.resume();
        mDeviceController.init(getApplicationContext());
    }

    @Override
    public void onPause() {
        // The handler is paused before super.onPause.
        mDeviceHandler.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both controllers are released with the application context, and then all three fields
        // are nulled.
        mDeviceController.release(getApplicationContext());
        mDeviceCheckController.release(getApplicationContext());
        mDeviceController = null;
        mDeviceHandler = null;
        mDeviceCheckController = null;
        super.onDestroy();
    }

    @Override
    public void prepare() {
        super.prepare();
        // When the controller reports that it is not enabled, its settings intent is started from
        // this fragment with request code 0.
        if (!mDeviceController.isEnable()) {
            this.startActivityForResult(mDeviceController.getSettingIntent(), 0);
        }
    }
}
