package jp.co.draratro.smarttrainer.btrainer.running.ui.common.base;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.JogApplication;
import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LogDataRelay;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.extension.nfc.NfcTagParser;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.drawer.JogDrawerFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.drawer.JogDrawerMenu;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.progress.JogCommonProgressDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.log.DeviceImportActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;
import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;
import jp.co.draratro.smarttrainer.platform.ui.BaseNavigationDrawerActivity;

/**
 * Base of the app's screens: a navigation-drawer activity with the drawer menu, the app's action
 * bars and fonts, a progress dialog, and the trainer device's connection (connect, disconnect,
 * logs left on the device, NFC touches) reported through a JogDeviceHandler. It hears the common
 * dialogs' events.
 */
public abstract class JogBaseActivity extends BaseNavigationDrawerActivity
        implements JogCommonDialogFragment.DialogListener, JogDrawerFragment.JogDrawerListener {

    static final String TAG_PROGRESS_DIALOG = "TAG_PROGRESS_DIALOG";
    static final String TAG_LOG_EXIST_DIALOG = "TAG_LOG_EXIST_DIALOG";

    private RunningDeviceController mDeviceController;
    private JogDeviceHandler<?> mDeviceHandler;
    private NfcTagParser mNfcTagParser;
    private JogCommonProgressDialogFragment mProgressDialog;
    private JogCommonDialogFragment mDeviceDisconnectDialog;
    private boolean mIsUIInitialized = false;

    /** Set while the phone has no room for the device's logs, so the log dialog is not shown. */
    protected boolean mIsPhoneStorageError = false;

    /** Set when the device's training menu cannot be run, so the log dialog is not shown. */
    protected boolean mIsTrainingError = false;

    public JogApplication getJogApplication() {
        return (JogApplication) getApplication();
    }

    /**
     * The screen that starts a run from this one; null when there is none.
     */
    protected Intent getWorkoutActivityIntent() {
        return null;
    }

    /**
     * The drawer menu; a screen without a drawer returns null.
     */
    @Override
    protected View getDrawerView() {
        return new JogDrawerMenu(this);
    }

    @Override
    protected int getDrawerImageResourceId() {
        return 0;
    }

    /**
     * Whether the action bar's left button opens the drawer rather than going back.
     */
    protected boolean isDrawerMenu() {
        return mDrawerMenuView != null;
    }

    /** A drawer item opens its screen. */
    @Override
    public void onLinkClicked(Class<?> activityClass) {
        closeDrawer();
        startActivity(new Intent(this, activityClass));
    }

    /** The drawer's next-run button starts a run from this screen, where there is one. */
    @Override
    public void onNextRunClicked() {
        closeDrawer();
        Intent intent = getWorkoutActivityIntent();
        if (intent != null) {
            startActivity(intent);
        }
    }

    protected void closeDrawer() {
        if (mRootDrawerLayout != null) {
            mRootDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * The device controller this screen listens to; null for none. Its listeners are not needed
     * here, only the connection.
     */
    protected RunningDeviceController createJogDeviceController() {
        return new RunningDeviceController() {
            @Override
            protected SensorListener getSensorEventListener() {
                return null;
            }

            @Override
            protected Controller getLoggingDataEventListener() {
                return new LogDataRelay(this);
            }

            @Override
            protected TempoController getTwelveToneAnalyzeListener() {
                return null;
            }
        };
    }

    protected JogDeviceHandler<?> createJogDeviceHandler() {
        return new JogDeviceHandler<JogBaseActivity>(this);
    }

    protected RunningDeviceController getDeviceController() {
        return mDeviceController;
    }

    protected JogDeviceHandler<?> getHandler() {
        return mDeviceHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDeviceController = createJogDeviceController();
        mDeviceHandler = createJogDeviceHandler();
        if (mDeviceController != null && mDeviceHandler != null) {
            mDeviceController.setHandler(mDeviceHandler);
        }
        mNfcTagParser = new NfcTagParser(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDeviceHandler != null) {
            mDeviceHandler.resume();
        }
        if (mDeviceController != null) {
            mDeviceController.init(getApplicationContext());
        }
        mNfcTagParser.enableForeground(this);
        // The first refresh comes from onUIInitializeCompleted.
        if (mIsUIInitialized) {
            refreshView();
        }
    }

    @Override
    protected void onPause() {
        mNfcTagParser.disableForeground(this);
        if (mDeviceHandler != null) {
            mDeviceHandler.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mDeviceController != null) {
            mDeviceController.release(getApplicationContext());
            mDeviceController = null;
        }
        mDeviceHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onUIInitializeCompleted() {
        super.onUIInitializeCompleted();
        mIsUIInitialized = true;
        refreshView();
    }

    protected void refreshView() {
        // 必要に応じてオーバーライドして処理を行う
    }

    /**
     * A touch of the trainer's NFC tag connects to that trainer.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DeviceInfo deviceInfo = getDeviceInfoFromNfcTag(intent);
        if (deviceInfo != null) {
            if (mDeviceController != null && !mDeviceController.isConnected()) {
                mDeviceController.requestConnection(deviceInfo);
            }
            onNfcTouched();
        }
    }

    /**
     * The trainer named by an NFC tag intent; null when the intent holds none.
     */
    protected DeviceInfo getDeviceInfoFromNfcTag(Intent intent) {
        return mNfcTagParser.parseIntent(intent);
    }

    protected void onNfcTouched() {
    }

    protected void onDeviceServiceBound() {
    }

    protected void onDeviceConnected() {
        if (mDeviceDisconnectDialog != null) {
            mDeviceDisconnectDialog.dismissAllowingStateLoss();
            mDeviceDisconnectDialog = null;
        }
    }

    protected void onDeviceDisconnected() {
        if (isForeground()) {
            mDeviceDisconnectDialog = showDisconnectDialog();
        }
    }

    protected JogCommonDialogFragment showDisconnectDialog() {
        return ErrorMessageDelegate.showBluetoothDisconnectedError(this);
    }

    /**
     * Called once the disconnect dialog has been answered.
     */
    protected void onCloseDeviceDisconnectDialog() {
        mDeviceDisconnectDialog = null;
    }

    protected void onDeviceConnectionFailed() {
    }

    protected void onDeviceConnectionFailedOnPause() {
    }

    /**
     * Offers to import the runs left on the trainer, or tells that the phone has no room for
     * them.
     */
    protected void showLogExistDialog() {
        if (mIsPhoneStorageError || mIsTrainingError || !isForeground()) {
            return;
        }
        if (!StorageManager.hasEnoughSpace(getApplicationContext())) {
            mIsPhoneStorageError = true;
            ErrorMessageDelegate.showPhoneStorageFullError(this);
            return;
        }
        if (getFragmentManager().findFragmentByTag(TAG_LOG_EXIST_DIALOG) == null) {
            JogCommonDialogFragment dialog = new JogCommonDialogFragment();
            dialog.setButtonCount(2);
            dialog.setMessage(R.string.id_txt_log_data_exist);
            dialog.show(getFragmentManager(), TAG_LOG_EXIST_DIALOG);
        }
    }

    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new JogCommonProgressDialogFragment();
            mProgressDialog.setButtonCount(0);
            mProgressDialog.setProgressBarVisible(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), TAG_PROGRESS_DIALOG);
        }
    }

    public void dissmissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismissAllowingStateLoss();
            mProgressDialog = null;
        }
    }

    /**
     * Gives the views under v the app's fonts.
     */
    protected void setTypeface(View v) {
        JogApplication application = getJogApplication();
        Typeface defaultTypeface = application.getSstRomanTypeface();
        if (defaultTypeface != null) {
            ViewUtil.applyTypefaces((ViewGroup) v, defaultTypeface, application.getSstUiLightTypeface(),
                    application.getSstUiBoldTypeface(), application.getSmaExtraLightTypeface(),
                    application.getSmaThinTypeface());
        }
    }

    /**
     * An action bar with the app's black title and button on the colour of the screen.
     */
    protected void setupBlackActionBar() {
        setupCustomActionBar(getResources().getColor(R.color.c1), R.layout.actionbar_common_black,
                R.drawable.selector_btn_back_black);
    }

    /**
     * An action bar with a black title and button over the screen's content.
     */
    protected void setupTransparentBlackActionBar() {
        setupCustomActionBar(Color.TRANSPARENT, R.layout.actionbar_common_black, R.drawable.selector_btn_back_black);
    }

    /**
     * An action bar with a white title and button over the screen's content.
     */
    protected void setupTransparentWhiteActionBar() {
        setupCustomActionBar(Color.TRANSPARENT, R.layout.actionbar_common_white, R.drawable.selector_btn_back_white);
    }

    private void setupCustomActionBar(int backgroundColor, int layoutId, int backIconId) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(layoutId);
        ImageButton button = (ImageButton) actionBar.getCustomView().findViewById(R.id.imageButtonDrawer);
        // The left button opens the drawer, or goes back on a screen without one.
        final boolean drawerMenu = isDrawerMenu();
        if (!drawerMenu) {
            button.setImageResource(backIconId);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerMenu && mRootDrawerLayout != null) {
                    if (mRootDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                        closeDrawer();
                    } else {
                        mRootDrawerLayout.openDrawer(GravityCompat.START);
                    }
                } else {
                    onBackPressed();
                }
            }
        });
        CharSequence title = getTitle();
        if (title != null) {
            setActionBarTitle(title.toString());
        }
    }

    /**
     * ActionBar（画面上部の帯）のタイトルを指定します。
     */
    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(title);
        View view = actionBar.getCustomView();
        if (view != null) {
            TextView textTitle = (TextView) view.findViewById(R.id.textView);
            if (textTitle != null) {
                textTitle.setText(title);
                textTitle.setTypeface(getJogApplication().getSstRomanTypeface());
                textTitle.setPaintFlags(textTitle.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }
        }
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        if (TAG_LOG_EXIST_DIALOG.equals(tag)) {
            startActivity(new Intent(getApplicationContext(), DeviceImportActivity.class));
        }
    }

    @Override
    public void onNeutralButtonClick(String tag) {
    }

    @Override
    public void onNegativeButtonClick(String tag) {
    }

    @Override
    public void onDialogCancel(String tag) {
    }

    @Override
    public void onDialogDismiss(String tag) {
    }

    /**
     * Hands the device controller's messages to the activity: while it is paused only a failed
     * connection is told.
     */
    public static class JogDeviceHandler<T extends JogBaseActivity> extends ActivityHandler<T> {

        public JogDeviceHandler(T activity) {
            super(activity);
        }

        @Override
        protected void processMessage(Message msg) {
            JogBaseActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case RunningDeviceController.MESSAGE_DEVICE_SERVICE_BOUND:
                    activity.onDeviceServiceBound();
                    break;
                case RunningDeviceController.MESSAGE_DEVICE_CONNECTED:
                    activity.onDeviceConnected();
                    break;
                case RunningDeviceController.MESSAGE_DEVICE_DISCONNECTED:
                    activity.onDeviceDisconnected();
                    break;
                case RunningDeviceController.MESSAGE_DEVICE_CONNECTION_FAILED:
                    activity.onDeviceConnectionFailed();
                    break;
                case RunningDeviceController.MESSAGE_DEVICE_LOG_DATA_EXIST:
                    activity.showLogExistDialog();
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void handleMessageOnPause(Message msg) {
            JogBaseActivity activity = getActivity();
            if (activity != null && msg.what == RunningDeviceController.MESSAGE_DEVICE_CONNECTION_FAILED) {
                activity.onDeviceConnectionFailedOnPause();
            }
        }
    }
}
