/*
 * A base fragment for the workout start button. It shows whether training will run on a connected
 * device or on the phone, drives the workout transfer to the device, and reports the results to
 * the host activity through OnDeviceSyncButtonClickListener. onCreate builds the controllers and
 * attaches two FragmentHandlers. Device messages then update the icon, text, progress view and
 * mWorkoutStatus. While the fragment is paused, the handlers only record events in mIsUpdateInfo,
 * mProgressOnPause, mSyncState and mError, and onResume replays them through checkStateOnPause.
 * Subclasses supply clickAction and build on the dialog and notify helpers.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.DeviceFeatureChecker;
import jp.co.draratro.smarttrainer.btrainer.running.auth.MusicController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.SensorController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.auth.VoiceContentController;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.extension.nfc.NfcTagParser;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.CheckBoxIncludeDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.DeviceConnectionIcon.ConnectionStatus;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;
import jp.co.draratro.smarttrainer.platform.music.CountMap;

/**
 * デバイス・スマートフォンの開始ボタンのベースとなるクラス
 *
 */
public abstract class BaseDeviceStartButtonFragment extends JogBaseFragment
{
    protected CurrentWorkoutService mProfileController;

    protected AccountManager mAuthController;

    /**
     * Serves as the device link: connection state, device info, sensors, transfer state and
     * storage checks are all read from it, and mDeviceHandler receives its messages.
     */
    protected VoiceContentController mDeviceController;

    protected SensorController mSensorController; //センサーコントローラ

    protected DeviceFeatureChecker mDeviceCheckController; //デバイスの制約チェック用

    protected UserSettings mConfigureController; //設定取得用コントローラ

    /**
     * Source of the phone's BPM list for getMusicBpmList when no device is connected.
     */
    private MusicController mMusicController; // スマートフォン音楽コントローラー

    RelativeLayout mLayout;

    /**
     * Paused in onPause and resumed in onResume; the override of handleMessageOnPause decides what
     * is kept while paused.
     */
    private DeviceConnectionHandler mDeviceHandler;

    /**
     * Non-null only while the need-device dialog is showing; onDialogDismiss or dismissDialog sets
     * it back to null.
     */
    private JogCommonDialogFragment mDeviceCheckDialog;

    /**
     * Non-null only while the without-device dialog is showing; cleared the same way as
     * mDeviceCheckDialog.
     */
    JogCommonDialogFragment mDisconnectedDialog;

    /**
     * Set when a device-info message arrives while paused, so that checkStateOnPause refreshes the
     * display once and then clears the flag.
     */
    private boolean mIsUpdateInfo;

    /**
     * Holds the last transfer event seen while paused, and NONE means nothing is pending. Only the
     * latest event is kept: a start followed by a completion leaves COMPLETED.
     */
    private SYNC_STATE mSyncState;

    /**
     * Holds the last progress value received while paused, where -1 means none is pending.
     * checkStateOnPause applies any value of 0 or more.
     */
    private int mProgressOnPause;

    /**
     * Written only by the pause handler for a transfer error, so that the ERROR replay can pass
     * the same code on.
     */
    private int mError;

    private SensorHandler mSensorHandler;

    DeviceStatusLayout mDeviceStatusLayout;

    PhoneStatusLayout mPhoneStatusLayout;

    protected SyncProgressView mProgressView;

    TextView mTextView;

    DeviceConnectionIcon mIconView;

    /**
     * 参照用のタグ
     */
    private static final String TAG = BaseDeviceStartButtonFragment.class
            .getSimpleName();

    /**
     * 参照用ダイアログタグ
     */
    protected static final String TAG_NEED_DEVICE = "TAG_NEED_DEVICE";

    /**
     * 参照用ダイアログタグ
     */
    protected static final String TAG_WITHOUT_DEVICE = "TAG_WITHOUT_DEVICE";

    protected static final String TAG_PHONE_GPS_OFF = "TAG_PHONE_GPS_OFF";

    protected static final String TAG_PHONE_GPS_NOT_READY = "TAG_PHONE_GPS_NOT_READY";

    protected static final String TAG_DEVICE_GPS_OFF = "TAG_DEVICE_GPS_OFF";

    protected static final String TAG_DEVICE_GPS_NOT_READY = "TAG_DEVICE_GPS_NOT_READY";

    /**
     * 参照用のダイアログタグ
     */
    protected static final String TAG_TRANSFER_COACHING = "TAG_TRANSFER_COACHING";

    //  プログレス最大.
    private static final int MAX_NORMAL_SIZE = 100;

    int mFileCount = 0;

    View mTapView;

    /**
     * Set only if the host activity implements the interface, and null again after onDetach. The
     * notify helpers check it for null; the transfer-state methods call it directly, so they rely
     * on it being set.
     */
    protected OnDeviceSyncButtonClickListener mListener;

    /**
     *  ボタン状態
     */
    protected boolean mIsButtonEnable = true;

    /**
     * デバイスでトレーニングを開始できるか
     */
    protected boolean mIsDeviceTrainReady = false;

    /**
     * Set only when the coaching dialog is actually shown, so updateTransferStatus shows it at
     * most once per fragment instance.
     */
    protected boolean mIsCoachingCheked = false;

    /**
     * ワークアウトの同期ステータス.
     */
    protected WorkoutSyncStatus mWorkoutStatus;

    /**
     * onPause時にセンサーを停止するか
     */
    private boolean mIsSensorStop;

    /**
     * Kept so that onPositiveButtonClick can read the state of its check box.
     */
    CheckBoxIncludeDialogFragment mCoachingDialog;

    /**
     * タップ連打防止用
     */
    static final int SUSPEND_MULTI_PRESS_INTERVAL = 2000;

    /**
     * ボタンのタップ処理（一定時間は連打を受け付けない）
     */
    private View.OnClickListener mClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if(mIsButtonEnable)
            {
                clickAction();
            }
            // Runs even when the tap is ignored, so an ignored tap also posts its own reset.
            mIsButtonEnable = false;
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mIsButtonEnable = true;
                }
            }, SUSPEND_MULTI_PRESS_INTERVAL);
        }
    };

    @Override
    public void onAttachActivity(Activity activity)
    {
        super.onAttachActivity(activity);
        // If the activity does not implement the listener, mListener stays null and the start and
        // sync requests are dropped.
        if(activity instanceof OnDeviceSyncButtonClickListener)
        {
            mListener = (OnDeviceSyncButtonClickListener)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A controller is created only if its field is still null, so an instance assigned before
        // this point is kept.
        if(mDeviceController == null)
        {
            mDeviceController = new VoiceContentController();
        }
        if(mSensorController == null)
        {
            mSensorController = new SensorController();
        }
        if(mAuthController == null)
        {
            mAuthController = new AccountManager(getApplicationContext());
        }
        if(mProfileController == null)
        {
            mProfileController = new CurrentWorkoutService(getApplicationContext());
        }

        if(mDeviceHandler == null)
        {
            mDeviceHandler = new DeviceConnectionHandler(this);
        }
        if(mSensorHandler == null)
        {
            mSensorHandler = new SensorHandler(this);
        }

        if(mDeviceCheckController == null)
        {
            mDeviceCheckController = new DeviceFeatureChecker();
        }

        if(mConfigureController == null)
        {
            mConfigureController = new UserSettings();
        }

        if (mMusicController == null)
        {
            mMusicController = new MusicController();
        }

        // Starts with no pending pause events; -1 marks that no progress value is waiting.
        mSyncState = SYNC_STATE.NONE;
        mIsUpdateInfo = false;
        mProgressOnPause = -1;

        //各コントローラの設定
        mDeviceController.setHandler(mDeviceHandler);
        mSensorController.setHandler(mSensorHandler);
        mProfileController.init(getApplicationContext());
        mAuthController.init(getApplicationContext());
        mDeviceCheckController.init(getApplicationContext());
        mConfigureController.init(getApplicationContext());
        mMusicController.init(getApplicationContext());
    }

    /**
     * (non-Javadoc)
     *
     * @see jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment#onCreateView(android.view.LayoutInflater,
     *      android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The whole layout stays invisible until onServiceBound makes it visible.
        mLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_device_sync_button, container, false);

        /* コンポーネント / コントロール */

        mTapView = mLayout.findViewById(R.id.tapView);
        mTapView.setOnClickListener(mClickListener);

        mDeviceStatusLayout = (DeviceStatusLayout)mLayout.findViewById(R.id.layoutDeviceStatus);
        // Both status layouts start hidden until updateDeviceInfo decides which one to show.
        mDeviceStatusLayout.setVisibility(View.INVISIBLE);

        mPhoneStatusLayout = (PhoneStatusLayout)mLayout.findViewById(R.id.layoutPhoneStatus);
        mPhoneStatusLayout.setVisibility(View.INVISIBLE);

        mProgressView = (SyncProgressView)mLayout.findViewById(R.id.syncProgressView);
        // The progress scale is 0 to 100 and starts full.
        mProgressView.setMax(MAX_NORMAL_SIZE);
        mProgressView.setProgress(MAX_NORMAL_SIZE);

        mTextView = (TextView)mLayout.findViewById(R.id.textViewStartJog);
        mIconView = (DeviceConnectionIcon)mLayout.findViewById(R.id.imageViewIcon);

        mLayout.setVisibility(View.INVISIBLE);
        return mLayout;
    }

    /**
     * Releases every controller and nulls its field. isSyncing and getMusicBpmList test for null,
     * so they then return false and null.
     */
    @Override
    public void onDestroy()
    {
        //各コントローラの終了処理
        mDeviceController.release(getApplicationContext());
        mDeviceController = null;
        mDeviceHandler = null;

        mSensorController.release(getApplicationContext());
        mSensorController = null;
        mSensorHandler = null;

        mAuthController.release(getApplicationContext());
        mAuthController = null;
        mProfileController.release(getApplicationContext());
        mProfileController = null;
        mDeviceCheckController.release(getApplicationContext());
        mDeviceCheckController = null;
        mConfigureController.release(getApplicationContext());
        mConfigureController = null;

        mMusicController.release(getApplicationContext());
        mMusicController = null;

        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onDialogDismiss(String pTag)
    {
        super.onDialogDismiss(pTag);
        // Dropping the reference keeps dismissDialog from dismissing a dialog that is already
        // gone.
        if(TAG_WITHOUT_DEVICE.equals(pTag))
        {
            mDisconnectedDialog = null;
        }
        else if(TAG_NEED_DEVICE.equals(pTag))
        {
            mDeviceCheckDialog = null;
        }
    }

    @Override
    public void onPause()
    {
        // Stops the device and phone sensors on pause unless a start request has cleared
        // mIsSensorStop since the last resume.
        if(mIsSensorStop)
        {
            mDeviceController.stopSensor();
            mSensorController.stopSensor();
        }

        //ハンドラ一時停止
        mDeviceHandler.pause();
        mSensorHandler.pause();

        super.onPause();
    }

    @Override
    public void onPositiveButtonClick(String pTag)
    {
        // A positive answer on the without-device dialog requests a connection to the last
        // connected device, and does nothing if no such device is known.
        if(TAG_WITHOUT_DEVICE.equals(pTag))
        {
            //デバイスコントローラに対して接続を要求する
            jp.co.draratro.smarttrainer.platform.device.DeviceInfo device = mDeviceCheckController.getLastConnectedDevice();
            if(device != null)
            {
                mDeviceController.requestConnection(device);
            }
        } else if (TAG_TRANSFER_COACHING.equals(pTag))
        {
            if(mCoachingDialog != null)
            {
                // Stores the check box state, so isShowCoaching returns false on later checks when
                // it was ticked.
                ViewPreferenceAccessor.setTransferCoachingViewNeverShow(getActivity(), mCoachingDialog.isChecked());
            }
        }
        else if(TAG_PHONE_GPS_OFF.equals(pTag))
        {
            //  位置情報の設定画面を開く
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        //  ステータスを反映する
        checkStateOnPause();

        // The next onPause will stop the sensors again unless a start request follows.
        mIsSensorStop = true;

        //ハンドラ再開
        mDeviceHandler.resume();
        mSensorHandler.resume();

        //各種コントローラの開始
        mDeviceController.init(getApplicationContext());
        mSensorController.init(getApplicationContext());

    }

    /**
     * Called for device message 100. It reveals the whole layout and refreshes the device display.
     */
    protected void onServiceBound()
    {
        updateDeviceInfo(View.VISIBLE);
    }

    /**
     * スマートフォンのセンサーの情報を更新する
     */
    final void updatePhoneInfo()
    {
        // Copies the phone sensor status from the sensor controller into the phone status layout.
        mPhoneStatusLayout.update(mSensorController.getSensorStatus());
    }

    /**
     * Only forwards the error code; the button, icon and progress are left as they were.
     */
    final void changeStateTransferError(int pError)
    {
        mListener.onSyncError(pError);
    }

    /**
     * Marks the workout as transferring, so that updateTransferStatus leaves mWorkoutStatus alone
     * until the transfer ends.
     */
    final void changeStateTransferStarted()
    {
        mWorkoutStatus = WorkoutSyncStatus.TRANSFERRING;
        mIconView.setStatus(ConnectionStatus.Transferring);
        mTextView.setText(R.string.id_txt_btn_transferring);
    }

    /**
     * Only records the state; checkStateOnPause replays it on resume.
     */
    final void changeTransferStateOnPause(SYNC_STATE pState)
    {
        mSyncState = pState;
    }

    final void updateProgress(int progress)
    {
        mProgressView.setProgress(progress);
    }

    final void updateProgressOnPause(int pProgress)
    {
        mProgressOnPause = pProgress;
    }

    final void updateDeviceInfoOnPause()
    {
        mIsUpdateInfo = true;
    }

    /**
     * Sets the update interval from the existing comment, then shows the phone status once without
     * waiting for a sensor message.
     */
    final void onSensorServiceBound()
    {
        //センサーの更新間隔を設定する
        mSensorController.startSensor(100);
        updatePhoneInfo();
    }

    /**
     * Skipped while a transfer is in progress. A match between device and phone settings counts as
     * transferred and calls revert. A mismatch may show the coaching dialog once, then marks the
     * workout as not transferred and calls clear.
     */
    public void updateTransferStatus()
    {
        //転送中でなければ転送ステータスを更新する
        if(mWorkoutStatus != WorkoutSyncStatus.TRANSFERRING)
        {
            if(isEqualsCurrentSetting())
            {
                mWorkoutStatus = WorkoutSyncStatus.TRANSFERRED;
                revert();
            }
            else
            {
                //  デバイス　同期コーチング表示
                if(!mIsCoachingCheked)
                {
                    if(isShowCoaching())
                    {
                        showTransferCoachingDialog();
                        mIsCoachingCheked = true;
                    }
                }

                mWorkoutStatus = WorkoutSyncStatus.NOT_TRANSFERRED;
                clear();
            }
        }
    }

    /**
     * Returns false only when auto pause is available, device info exists, and the device's
     * auto-pause value differs from the user's setting. In every other case it returns true, so
     * the workout is treated as already transferred.
     */
    protected boolean isEqualsCurrentSetting()
    {
        boolean isEquals = true;

        if(mDeviceCheckController.isAutoPauseAvailable())
        {
            DeviceInfo device = mDeviceController.getDeviceInfo();
            if(device != null)
            {
                if(mDeviceController.getAutoPauseSetting() != mConfigureController.getWorkoutAutoPause())
                {
                    //  デバイスの値と端末の設定値が異なる
                    isEquals = false;
                }
            }
        }

        return isEquals;
    }

    protected abstract boolean isNeedDevicePlan();

    /**
     * True only while a device is connected and the user has not ticked "never show" on the
     * coaching dialog.
     */
    protected boolean isShowCoaching()
    {
        return mDeviceController.isConnected() && !ViewPreferenceAccessor.isTransferCoachingViewNeverShow(getActivity());
    }

    /**
     * The button text defaults to training start. When connected, TRANSFERRING switches it to the
     * transferring text and any other status except TRANSFERRED to the transfer text. setText at
     * the end always writes buttonText.
     */
    final void updateDeviceInfo()
    {
        boolean isConnected = mDeviceController.isConnected();

        String buttonText = getStringResource(R.string.id_txt_btn_training_start);
        if (isConnected)
        {
            //ダイアログを閉じる
            dismissDialog();

            //デバイスの表示
            DeviceInfo device = mDeviceController.getDeviceInfo();
            mDeviceStatusLayout.update(device);
            mDeviceStatusLayout.setVisibility(View.VISIBLE);
            mDeviceStatusLayout.setEnabled(true);
            mPhoneStatusLayout.setVisibility(View.INVISIBLE);

            //  転送中以外の場合 転送ステータスを更新する
            updateTransferStatus();

            if(mWorkoutStatus == WorkoutSyncStatus.TRANSFERRING)
            {
                buttonText = getStringResource(R.string.id_txt_btn_transferring);
                mIconView.setStatus(ConnectionStatus.Transferring);
            }
            else if(mWorkoutStatus != WorkoutSyncStatus.TRANSFERRED)
            {
                buttonText = getStringResource(R.string.id_txt_btn_training_transfer);
                mIconView.setStatus(ConnectionStatus.RequireTransfer);
            }
            else
            {
                mIconView.setStatus(ConnectionStatus.UseDevice);
            }
        }
        else
        {
            //スマートフォンで代替する
            if(mDeviceCheckController.isDeviceRegisted())
            {
                mIconView.setStatus(ConnectionStatus.UseSmartPhone);
            }
            else
            {
                mIconView.setStatus(ConnectionStatus.NotRegistered);
            }
            // In phone mode the progress ring is shown full.
            mProgressView.fill();

            //コンポーネントの制御
            mPhoneStatusLayout.setVisibility(View.VISIBLE);
            mDeviceStatusLayout.setVisibility(View.INVISIBLE);
            mDeviceStatusLayout.setEnabled(false);
        }
        mTextView.setText(buttonText);
    }

    /**
     * A disconnect needs only a refresh, because updateDeviceInfo switches to the phone display
     * when isConnected is false.
     */
    final void onDeviceDisconnected()
    {
        updateDeviceInfo();
    }

    /**
     * Applies the given visibility to the whole layout. It restarts the device sensors with true
     * when a device is connected, then refreshes the display.
     */
    private void updateDeviceInfo(int measureVisibility)
    {
        mLayout.setVisibility(measureVisibility);

        // 接続中の場合はデバイスのセンサーを開始する
        if (mDeviceController.isConnected())
        {
            mDeviceController.startSensor(true);
        }

        updateDeviceInfo();
    }

    /**
     * 一時停止中に受け取った状態を反映する
     */
    private void checkStateOnPause()
    {
        //情報の更新をしていた場合、再度情報を取得する
        if(mIsUpdateInfo)
        {
            updateDeviceInfo();
            mIsUpdateInfo = false;
        }

        //プログレスを更新する
        if(mProgressOnPause >= 0)
        {
            updateProgress(mProgressOnPause);
            mProgressOnPause = -1;
        }

        //その他の状態を反映する
        switch(mSyncState)
        {
            case SYNC:
                changeStateTransferStarted();
                break;
            case COMPLETED:
                changeStateTransferCompleted();
                break;
            case ERROR:
                changeStateTransferError(mError);
                break;
            case CANCELED:
                changeStateTransferCanceled();
                break;
        }
        // Resets to NONE so the same event is not replayed on the next resume.
        mSyncState = SYNC_STATE.NONE;
    }

    /**
     * Returns false after onDestroy, when mDeviceController is null.
     */
    public boolean isSyncing()
    {
        return mDeviceController != null && mDeviceController.isConnected() && mDeviceController.isTransferring();
    }

    /**
     * Resets the view to the transfer-required look only while connected; mIsDeviceTrainReady
     * becomes false in either case.
     */
    public void clear()
    {
        if(mDeviceController.isConnected())
        {
            mProgressView.clear();
            mTextView.setText(getStringResource(R.string.id_txt_btn_training_transfer));
            mIconView.setStatus(ConnectionStatus.RequireTransfer);
        }
        mIsDeviceTrainReady = false;

    }

    public void dismissDialog()
    {
        if(mDeviceCheckDialog != null)
        {
            mDeviceCheckDialog.dismiss();
            mDeviceCheckDialog = null;
        }
        if(mDisconnectedDialog != null)
        {
            mDisconnectedDialog.dismiss();
            mDisconnectedDialog = null;
        }
    }

    /**
     * 接続中ならデバイスの、そうでなければスマートフォンの音楽BPMリストを返す
     */
    public CountMap getMusicBpmList()
    {
        if(mDeviceController != null && mDeviceController.isConnected())
        {
            return mDeviceController.getMusicBpmList();
        }
        if(mMusicController != null)
        {
            return mMusicController.getMusicBpmList();
        }
        // Reached only when both controllers are null, which happens after onDestroy.
        return null;
    }

    /**
     * Does nothing while disconnected, and in that case the listener is not told of the
     * completion.
     */
    protected void changeStateTransferCompleted()
    {
        if(mDeviceController.isConnected())
        {
            mDeviceController.startSensor(true);
            mProgressView.setProgress(MAX_NORMAL_SIZE);
            mWorkoutStatus = WorkoutSyncStatus.TRANSFERRED;
            mTextView.setText(getStringResource(R.string.id_txt_btn_training_start));
            mDeviceStatusLayout.setVisibility(View.VISIBLE);
            mDeviceStatusLayout.setEnabled(true);
            mIsDeviceTrainReady = true;
            mIconView.setStatus(ConnectionStatus.UseDevice);
            mListener.onSyncCompleted();
        }
    }

    /**
     * The listener is notified before clear resets the button view.
     */
    public void changeStateTransferCanceled()
    {
        //同期をキャンセルした時のコード
        mListener.onSyncCanceled();

        //同期のリセット
        clear();
    }

    //背景色の反映
    public void setColor(int pBackgroundColor)
    {
        mLayout.setBackgroundColor(pBackgroundColor);
        mProgressView.setBackgroundColor(pBackgroundColor);
        mProgressView.invalidate();
    }

    /**
     * Returns true only when a device is connected and has enough storage for the workout. It
     * returns false with no message when disconnected, and shows the storage-full error when space
     * is short.
     */
    protected boolean checkTransferError()
    {
        boolean state = false;

        if (mDeviceController.isConnected())
        {
            if (!mDeviceController.hasMuchStorageForWorkout())
            {
                //ストレージエラーの表示
                ErrorMessageDelegate.showDeviceStorageFullError(getActivity());
            }
            else
            {
                state = true;
            }
        }

        return state;
    }

    /**
     * Shows the ready-to-start state with full progress when connected; while disconnected it
     * changes nothing.
     */
    public void revert()
    {
        boolean isConnected = mDeviceController.isConnected();

        if (isConnected)
        {
            // The two-argument setProgress is called with false only from API level 24 up; older
            // versions use the one-argument call.
            if (Build.VERSION.SDK_INT >= 24)
            {
                mProgressView.setProgress(MAX_NORMAL_SIZE, false);
            }
            else
            {
                mProgressView.setProgress(MAX_NORMAL_SIZE);
            }

            mTextView.setText(getStringResource(R.string.id_txt_btn_training_start));
            mIsDeviceTrainReady = true;
            mIconView.setStatus(ConnectionStatus.UseDevice);
        }
    }

    /**
     * Called by the click listener only while the button is enabled.
     */
    abstract protected void clickAction();

    /**
     * Stops the phone sensors but leaves the device sensors running, and asks the host to start
     * with true.
     */
    protected void notifyDeviceStartRequest()
    {
        if(mListener != null)
        {
            //センサーコントローラ停止
            mIsSensorStop = false;
            mSensorController.stopSensor();

            mListener.onStartRequested(true);

        }
    }

    /**
     * Stops the device sensors but leaves the phone sensors running, and asks the host to start
     * with false.
     */
    protected void notifyStandaloneStartRequest()
    {
        if(mListener != null)
        {
            //デバイスのセンサー停止
            mIsSensorStop = false;
            mDeviceController.stopSensor();

            mListener.onStartRequested(false);
        }
    }

    protected void notifySyncRequest()
    {
        // Starts the device sensors with false even when no listener is attached.
        mDeviceController.startSensor(false);
        if(mListener != null)
        {
            mListener.onSyncRequested();
        }
    }

    /**
     * Builds the message from a base line plus one of three NFC lines: available and enabled,
     * available but disabled, or not available. The positive button leads to a connection request
     * in onPositiveButtonClick; the negative one is labelled training start.
     */
    protected void showConfirmWithoutDeviceDialog()
    {
        mDisconnectedDialog = new JogCommonDialogFragment();
        NfcTagParser nfc = new NfcTagParser(getApplicationContext());
        String message = getString(R.string.id_txt_dev_connect_conf) + "\n";
        if(nfc.isAvailable())
        {
            if(nfc.isEnabled())
            {
                message = message + getString(R.string.id_txt_dev_connect_dsc2);
            }
            else
            {
                message = message + getString(R.string.id_txt_dev_connect_dsc1);
            }
        }
        else
        {
            message = message + getString(R.string.id_txt_dev_connect_dsc3);
        }
        mDisconnectedDialog.setMessage(message);
        mDisconnectedDialog.setButtonCount(2);
        mDisconnectedDialog.setPositiveButtonTextId(R.string.id_txt_connect);
        mDisconnectedDialog.setNegativeButtonTextId(R.string.id_txt_btn_training_start);
        mDisconnectedDialog.setTargetFragment(this, 0);
        mDisconnectedDialog.show(getFragmentManager(), TAG_WITHOUT_DEVICE);
    }

    protected void showDeviceGpsNotReadyDialog()
    {
        // This dialog is not kept in a field, so dismissDialog does not close it; its answers come
        // back through its tag.
        JogCommonDialogFragment dialog = new JogCommonDialogFragment();
        dialog.setMessage(getString(R.string.id_txt_gps_not_ready_conf));
        dialog.setButtonCount(2);
        dialog.setPositiveButtonTextId(R.string.id_txt_btn_yes);
        dialog.setNegativeButtonTextId(R.string.id_txt_btn_no);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), TAG_DEVICE_GPS_NOT_READY);
    }

    protected void showDeviceGpsOffDialog()
    {
        // Shown with TAG_DEVICE_GPS_OFF, so onPositiveButtonClick in this class takes no action on
        // it.
        JogCommonDialogFragment dialog = new JogCommonDialogFragment();
        dialog.setMessage(getString(R.string.id_txt_gps_setting));
        dialog.setButtonCount(2);
        dialog.setPositiveButtonTextId(R.string.id_txt_btn_change);
        dialog.setNegativeButtonTextId(R.string.id_txt_btn_no_change);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), TAG_DEVICE_GPS_OFF);
    }

    /**
     * Same NFC-dependent message as the without-device dialog with a different base line and a
     * cancel button; it is stored so that dismissDialog can close it.
     */
    protected void showNeedDeviceDialog()
    {
        mDeviceCheckDialog = new JogCommonDialogFragment();
        NfcTagParser nfc = new NfcTagParser(getApplicationContext());
        String message = getString(R.string.id_txt_dev_need_connect) + "\n";
        if(nfc.isAvailable())
        {
            if(nfc.isEnabled())
            {
                message = message + getString(R.string.id_txt_dev_connect_dsc2);
            }
            else
            {
                message = message + getString(R.string.id_txt_dev_connect_dsc1);
            }
        }
        else
        {
            message = message + getString(R.string.id_txt_dev_connect_dsc3);
        }
        mDeviceCheckDialog.setMessage(message);
        mDeviceCheckDialog.setButtonCount(2);
        mDeviceCheckDialog.setPositiveButtonTextId(R.string.id_txt_connect);
        mDeviceCheckDialog.setNegativeButtonTextId(R.string.id_txt_btn_cancel);
        mDeviceCheckDialog.setTargetFragment(this, 0);
        mDeviceCheckDialog.show(getFragmentManager(), TAG_NEED_DEVICE);
    }

    protected void showPhoneGpsNotReadyDialog()
    {
        JogCommonDialogFragment dialog = new JogCommonDialogFragment();
        dialog.setMessage(getString(R.string.id_txt_gps_not_ready_conf));
        dialog.setButtonCount(2);
        dialog.setPositiveButtonTextId(R.string.id_txt_btn_yes);
        dialog.setNegativeButtonTextId(R.string.id_txt_btn_no);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), TAG_PHONE_GPS_NOT_READY);
    }

    /**
     * The positive answer, tagged TAG_PHONE_GPS_OFF, opens the location settings screen.
     */
    protected void showPhoneGpsOffDialog()
    {
        JogCommonDialogFragment dialog = new JogCommonDialogFragment();
        dialog.setMessage(getString(R.string.id_txt_gps_on_conf));
        dialog.setButtonCount(2);
        dialog.setPositiveButtonTextId(R.string.id_txt_btn_yes);
        dialog.setNegativeButtonTextId(R.string.id_txt_btn_no);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), TAG_PHONE_GPS_OFF);
    }

    /**
     * A single-button dialog whose check box is read in onPositiveButtonClick to turn off later
     * coaching.
     */
    protected void showTransferCoachingDialog()
    {
        mCoachingDialog = new CheckBoxIncludeDialogFragment();
        String message = getString(R.string.id_txt_wop_transfer_coaching);
        mCoachingDialog.setMessage(message);
        mCoachingDialog.setButtonCount(1);
        mCoachingDialog.setTargetFragment(this, 0);
        mCoachingDialog.show(getFragmentManager(), TAG_TRANSFER_COACHING);
    }

    /**
     * デバイスとの接続を処理するハンドラクラス
     *
     */
    static class DeviceConnectionHandler extends FragmentHandler<BaseDeviceStartButtonFragment>
    {

        public DeviceConnectionHandler(BaseDeviceStartButtonFragment pFragment)
        {
            super(pFragment);
        }

        @Override
        protected void processMessage(Message pMessage)
        {
            // Each recognised code calls one fragment method; unlisted codes only reach the
            // superclass.
            switch(pMessage.what)
            {
                case 100: //サービスに接続した
                    getFragment().onServiceBound();
                    break;

                case 201: //デバイスの接続が切断された
                    getFragment().onDeviceDisconnected();
                    break;

                // These codes all share one full refresh of the device display.
                case 203:
                case 300:
                case 302:
                case 403:
                case 404:
                    getFragment().updateDeviceInfo();
                    break;

                case 590: //転送開始
                    getFragment().changeStateTransferStarted();
                    break;
                case 591: //転送の進捗
                    // arg1 carries the progress on the 0 to 100 scale.
                    getFragment().updateProgress(pMessage.arg1);
                    break;
                case 592: //転送完了
                    getFragment().changeStateTransferCompleted();
                    break;
                case 593: //転送エラー
                    getFragment().changeStateTransferError(pMessage.arg1);
                    break;
                case 594: //転送キャンセル
                    getFragment().changeStateTransferCanceled();
                    break;
                default:
                    break;
            }
            // Each message is passed on to the superclass after the fragment has handled it.
            super.processMessage(pMessage);
        }

        @Override
        protected void handleMessageOnPause(Message pMessage)
        {
            // While paused, no views are touched, and code 100 is not recorded at all.
            switch(pMessage.what)
            {
                // Unlike processMessage, a disconnect only sets the refresh flag, which leads to
                // the same updateDeviceInfo call on resume.
                case 201: //デバイスの接続が切断された
                    getFragment().updateDeviceInfoOnPause();
                    break;

                case 203:
                case 300:
                case 302:
                case 403:
                case 404:
                    getFragment().updateDeviceInfoOnPause();
                    break;

                case 590:
                    getFragment().changeTransferStateOnPause(SYNC_STATE.SYNC);
                    break;
                case 591:
                    getFragment().updateProgressOnPause(pMessage.arg1);
                    break;

                case 592:
                    getFragment().changeTransferStateOnPause(SYNC_STATE.COMPLETED);
                    break;

                case 593:
                    // The error code is stored before the state, so the ERROR replay finds it.
                    getFragment().mError = pMessage.arg1;
                    getFragment().changeTransferStateOnPause(SYNC_STATE.ERROR);
                    break;
                case 594:
                    getFragment().changeTransferStateOnPause(SYNC_STATE.CANCELED);
                    break;
                default:
                    break;
            }
            super.handleMessageOnPause(pMessage);
        }
    }

    /**
     * デバイスの同期のリスナ
     */
    public interface OnDeviceSyncButtonClickListener {
        /**
         * 同期を行う時に呼ばれる
         */
        void onSyncRequested();

        /**
         * ワークアウトの開始を要求する時に呼ばれる
         * @param isAlreadySync　デバイスで開始する場合true
         */
        void onStartRequested(boolean isAlreadySync);

        /**
         * 同期エラーが起きた時にエラーコードを渡す
         * @param error エラーコード
         */
        void onSyncError(int error);

        /**
         * 同期が完了した時に呼ばれる
         */
        void onSyncCompleted();

        /**
         * 同期がキャンセルされた時に呼ばれる
         */
        void onSyncCanceled();
    }

    /**
     * スマートフォンのセンサーコントローラのハンドラ
     *
     * */
    static class SensorHandler extends FragmentHandler<BaseDeviceStartButtonFragment> {

        public SensorHandler(BaseDeviceStartButtonFragment pFragment) {
            super(pFragment);
        }

        @Override
        protected void processMessage(Message pMessage)
        {
            // Code 100 starts the phone sensors; code 410 refreshes the phone status layout.
            switch(pMessage.what)
            {
                case 100: //サービスに接続した
                    getFragment().onSensorServiceBound();
                    break;

                case 410: //センサー情報の通知
                    getFragment().updatePhoneInfo();
                    break;
                default:
                    break;
            }
            super.processMessage(pMessage);
        }

        @Override
        protected void handleMessageOnPause(Message pMessage)
        {
            // Nothing is recorded while paused; the phone status updates again with the next 410
            // message after resume.
            super.handleMessageOnPause(pMessage);
        }
    }

    /**
     * 一時停止中に受け取った同期の状態
     *
     */
    enum SYNC_STATE
    {
        /**
         * 状態なし
         */
        NONE,

        /**
         * 同期中
         */
        SYNC,

        /**
         * キャンセル済み
         */
        CANCELED,

        /**
         * 同期完了
         */
        COMPLETED,

        /**
         * エラー発生
         */
        ERROR,
    }

    /**
     * ワークアウトを転送した時の状態
     *
     */
    public enum WorkoutSyncStatus
    {
        /**
         * 未同期
         */
        NOT_TRANSFERRED,

        /**
         * 同期中
         */
        TRANSFERRING,

        /**
         * 同期完了済
         */
        TRANSFERRED,
    }
}
