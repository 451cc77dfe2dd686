/*
 * Shows a device message dialog whose layout and text are chosen by an integer type passed in the
 * launch intent, and reacts to device events while it is open. The type indexes two parallel
 * tables. Only type 1, the user profile mismatch, uses a two-button layout: its buttons either
 * delete all log data or disconnect, while every other type just closes. A device controller
 * created in onCreate posts events to a handler that routes them to this activity. While the
 * activity is paused, most events only set flags that onResume replays. Buttons stay disabled
 * until the service-bound message arrives.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LogDataRelay;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseDialogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;
import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

public class DeviceSimpleMessageDialogActivity extends JogBaseDialogActivity {

    /**
     * Intent extra key for the dialog type; when the extra is missing it reads as
     * EXTRA_DIALOG_TYPE_UNKNOWN.
     */
    public static final String EXTRA_NAME_DIALOG_TYPE = "extra.name.DIALOG_TYPE";

    /**
     * Type values also serve as indexes into the two tables below, so each must lie between 0 and
     * 5 and match the table order.
     */
    public static final int EXTRA_DIALOG_TYPE_DEVICE_CONNECTION_FAILED = 3;
    public static final int EXTRA_DIALOG_TYPE_DEVICE_ENABLE_FAILED = 4;
    public static final int EXTRA_DIALOG_TYPE_DEVICE_BOND_FAILED = 2;
    public static final int EXTRA_DIALOG_TYPE_DEVICE_LOW_STRORAGE = 5;
    public static final int EXTRA_DIALOG_TYPE_LOW_BATTERY = 0;
    public static final int EXTRA_DIALOG_TYPE_UNKNOWN_USER_PROFILE = 1;

    public static final int EXTRA_DIALOG_TYPE_UNKNOWN = -1;

    /**
     * Layout for each dialog type; only type 1 uses the two-button layout.
     */
    private static int[] LAYOUT_RESOURCE_TABLE = {
            /* 0 */ R.layout.activity_device_simple_dialog,
            /* 1 */ R.layout.activity_device_two_button_dialog,
            /* 2 */ R.layout.activity_device_simple_dialog,
            /* 3 */ R.layout.activity_device_simple_dialog,
            /* 4 */ R.layout.activity_device_simple_dialog,
            /* 5 */ R.layout.activity_device_simple_dialog,
            };


    /**
     * Message for each dialog type, in the same order as the layout table; types 2 and 3 share the
     * connection error text.
     */
    private static int[] TEXT_RESOURCE_TABLE = {
            /* 0 */ R.string.id_txt_err_low_battery,
            /* 1 */ R.string.id_txt_profile_different,
            /* 2 */ R.string.id_txt_err_bt_connection,
            /* 3 */ R.string.id_txt_err_bt_connection,
            /* 4 */ R.string.id_txt_err_bt_on,
            /* 5 */ R.string.id_txt_err_no_free_space
            };

    private RunningDeviceController mDeviceController;

    private DeviceHandler mHandler;

    /**
     * Routes controller messages to the activity, with one path for while it is paused and another
     * for while it is running.
     */
    static class DeviceHandler extends ActivityHandler<DeviceSimpleMessageDialogActivity> {
        public DeviceHandler(DeviceSimpleMessageDialogActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessageOnPause(Message msg) {
            // Message 201 goes to disconnect, 607 to data deletion, 500 to workout plan start and
            // 303 to operation error; anything else only reaches the base class.
            switch(msg.what) {
                case 201:
                    getActivity().onDeviceDisconnectedOnPause();
                    break;
                case 607:
                    ((DeviceSimpleMessageDialogActivity)getActivity()).onAllDataDeletedOnPause();
                    break;
                case 500:
                    getActivity().onWorkoutPlanStartedOnPause();
                    break;
                case 303:
                    getActivity().onOperationErrorOnPause();
                    break;
            }

            super.handleMessageOnPause(msg);
        }

        @Override
        protected void processMessage(Message msg) {
            switch(msg.what) {
                case 201:
                    getActivity().onDeviceDisconnected();
                    break;
                case 607:
                    ((DeviceSimpleMessageDialogActivity)getActivity()).onAllDataDeleted();
                    break;
                case 500:
                    getActivity().onWorkoutPlanStarted();
                    break;
                // Message 100 appears only here, not in the paused switch above.
                case 100:
                    getActivity().onServiceBound();
                    break;
                case 303:
                    getActivity().onOperationError();
                    break;
            }

            // The base class receives every message after this routing.
            super.processMessage(msg);
        }
    }

    /**
     * Set from the intent only in getLayoutId(); until then it is UNKNOWN, so the mismatch-only
     * branches in the button and workout handlers do not apply.
     */
    private int mDialogType = EXTRA_DIALOG_TYPE_UNKNOWN;
    /**
     * The operation error dialog is kept here so that a disconnect or a workout start can dismiss
     * it before the activity finishes.
     */
    private JogCommonDialogFragment mErrorDialog;
    /**
     * These flags are set while paused and replayed by onResume.
     */
    private boolean mIsDisconnected;
    private boolean mIsOpeError;
    private boolean mIsDeleted;

    private int getLayoutId(int dialogType) {
        // Returns -1 for the unknown type or any type at or past the table length. For example,
        // type 1 gives the two-button layout and type 6 gives -1.
        return ((dialogType != EXTRA_DIALOG_TYPE_UNKNOWN) && (LAYOUT_RESOURCE_TABLE.length > dialogType)) ? LAYOUT_RESOURCE_TABLE[dialogType] : -1;
    }

    final void onAllDataDeleted() {
        ToastUtils.showToast(getApplicationContext(), R.string.id_txt_userdata_deleted);
        finish();
    }

    final void onAllDataDeletedOnPause() {
        // This only records the event; onResume later shows the toast and closes.
        mIsDeleted = true;
    }

    final void onDeviceDisconnected() {
        // Any open operation error dialog is dismissed first so it is not left over the finishing
        // activity.
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
            mErrorDialog = null;
        }
        finish();
    }

    final void onDeviceDisconnectedOnPause() {
        mIsDisconnected = true;
    }

    final void onOperationError() {
        mErrorDialog = ErrorMessageDelegate.showOperationUnavailableError(this);
        mErrorDialog.setStyle(0, R.style.JogAlertDialog);
    }

    final void onOperationErrorOnPause() {
        mIsOpeError = true;
    }

    final void onServiceBound() {
        allButtonEnable(true);
    }

    final void onWorkoutPlanStarted() {
        // The profile mismatch dialog stays open when a workout plan starts; every other type
        // dismisses its error dialog and closes.
        if (mDialogType != EXTRA_DIALOG_TYPE_UNKNOWN_USER_PROFILE) {
            if (mErrorDialog != null) {
                mErrorDialog.dismiss();
                mErrorDialog = null;
            }
            finish();
        }
    }

    final void onWorkoutPlanStartedOnPause() {
        // Unlike the other paused handlers, this one does not defer: it closes at once.
        onWorkoutPlanStarted();
    }

    @Override
    protected int getLayoutId() {
        Intent intent = getIntent();
        // Stays 0 when there is no intent; otherwise an unknown or out-of-range type yields -1.
        int id = 0;

        if (intent != null) {
            // This is the only place mDialogType is assigned.
            this.mDialogType = intent.getIntExtra(EXTRA_NAME_DIALOG_TYPE, EXTRA_DIALOG_TYPE_UNKNOWN);
            id = getLayoutId(mDialogType);
        }

        return id;
    }

    @Override
    protected String getMessageText()   {
        String text = "";

        Intent intent = getIntent();

        if(intent != null) {
            // Reads the extra again rather than using mDialogType, so it does not depend on
            // getLayoutId() having run.
            int dialogType = intent.getIntExtra(EXTRA_NAME_DIALOG_TYPE, EXTRA_DIALOG_TYPE_UNKNOWN);
            text = getMessageText(dialogType);
        }

        return text;
    }

    protected String getMessageText(int dialogType) {
        // The type is used directly as the index, so it must be between 0 and 5; type 4, for
        // example, gives R.string.id_txt_err_bt_on.
        return getResources().getString(TEXT_RESOURCE_TABLE[dialogType]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(mDeviceController == null) {
            // This controller subclass returns listeners for logging data and workout events, and
            // null for the sensor and tempo ones.
            mDeviceController = new RunningDeviceController() {
                @Override
                protected Controller getLoggingDataEventListener() {
                    return new LogDataRelay(this);
                }

                @Override
                protected SensorListener getSensorEventListener() {
                    return null;
                }

                @Override
                protected WorkoutSession getWorkoutEventListener() {
                    return new WorkoutListener(this);
                }

                @Override
                protected TempoController getTwelveToneAnalyzeListener() {
                    return null;
                }
            };
        }

        if(mHandler == null) {
            mHandler = new DeviceHandler(this);
        }

        // Pending paused-event flags start cleared on each creation.
        mIsDeleted = false;
        mIsOpeError = false;
        mIsDisconnected = false;
        mDeviceController.setHandler(mHandler);
        // Buttons stay disabled until message 100 reaches onServiceBound.
        allButtonEnable(false);
    }

    @Override
    protected void onDestroy() {
        // Released with the application context, the same context passed to init in onResume.
        mDeviceController.release(getApplicationContext());
        mHandler = null;
        mDeviceController = null;

        super.onDestroy();
    }

    /**
     * Cancel and the negative button act the same way: on the mismatch dialog they request a
     * disconnect and keep the dialog open, and for every other type they close it.
     */
    @Override
    public void onDialogCancel(String message) {
        // ユーザーデータ不一致ダイアログの場合は切断し、それ以外は画面を閉じる
        if (this.mDialogType == EXTRA_DIALOG_TYPE_UNKNOWN_USER_PROFILE) {
            mDeviceController.requestDisconnection();
        }
        else {
            finish();
        }
    }

    @Override
    public void onNegativeButtonClick(String message) {
        // ユーザーデータ不一致ダイアログの場合は切断し、それ以外は画面を閉じる
        if (this.mDialogType == EXTRA_DIALOG_TYPE_UNKNOWN_USER_PROFILE) {
            mDeviceController.requestDisconnection();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // The handler is paused before the base onPause runs, so messages from then on take the
        // paused path.
        mHandler.pause();
        super.onPause();
    }

    @Override
    public void onPositiveButtonClick(String message) {
        // ユーザーデータ不一致ダイアログの場合は全ログデータを削除し、それ以外は画面を閉じる
        if (this.mDialogType == EXTRA_DIALOG_TYPE_UNKNOWN_USER_PROFILE) {
            // Buttons stay disabled while the deletion request runs; the activity closes through
            // onAllDataDeleted when message 607 arrives.
            allButtonEnable(false);
            mDeviceController.requestDeleteAllLogData();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mHandler.resume();
        // The controller is initialised on every resume, after the handler has resumed, so its
        // messages take the running path.
        mDeviceController.init(getApplicationContext());

        // On each resume only the first set flag, in the order disconnect, deletion, operation
        // error, is replayed and cleared; any others stay set.
        if (mIsDisconnected) {
            onDeviceDisconnected();
            mIsDisconnected = false;
        }
        else if (mIsDeleted) {
            onAllDataDeleted();
            mIsDeleted = false;
        }
        else if (mIsOpeError) {
            onOperationError();
            mIsOpeError = false;
        }
    }
}
