/*
 * Runs a log import from the connected device behind a transparent view, with a progress dialog
 * that has an abort button, while LoggingWorkoutController retrieves the log. The controller
 * reports through DeviceConnectionHandler. processMessage calls handlers that act at once, such as
 * updating progress, showing error dialogs, or opening the result screen and finishing.
 * handleMessageOnPause calls the *OnPause variants, which only record the event in fields that
 * checkOnPauseStatus replays from onResume. Import starts when message 100 arrives, and a positive
 * click or dialog cancel always finishes the activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device.log;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LoggingWorkoutController;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result.DemoScoringActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.voice.VoiceStampListActivity;
import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;

public class DeviceImportActivity extends Activity implements JogCommonDialogFragment.DialogListener {

    /**
     * Tag under which the progress dialog is added. onCreate looks it up to reuse a restored
     * dialog, and onPositiveButtonClick uses it to tell an abort from an error confirmation.
     */
    public static final String TAG_PROGRESS_DIALOG = "TAG_PROGRESS_DIALOG";

    /**
     * Result returned when the user confirms the device connection error dialog.
     */
    public static final int RESULT_CODE_IMPORT_DISCONNECTED = 100;

    /** デバイス接続ハンドラ */
    private DeviceConnectionHandler mHandler;

    /** ログ受信コントローラ */
    LoggingWorkoutController mDeviceLogReceiveController;

    /** 進捗ダイアログ */
    private DeviceImportProgressDialogFragment mProgressDialog;

    /** 受信中フラグ */
    private boolean mIsReceiving = false;
    /** 取消中フラグ */
    private boolean mIsCancelling = false;

    /** エラーダイアログ */
    private JogCommonDialogFragment mErrorDialog;

    /** 切断フラグ (onPause) */
    private boolean mIsDisconnectedOnPause = false;
    /** 進捗 (onPause) */
    private int mProgressOnPause = -1;
    /** エラー (onPause) */
    private boolean mIsImportErrorOnPause = false;
    /** インポート終了 (onPause) */
    private long mFinishImportOnPause = 0;
    /** 取消 (onPause) */
    private boolean mIsCancelledOnPause = false;

    /**
     * Back is swallowed, so the screen can only be left through dialog buttons or handler events.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 透明なダミービュー */
        View dummyView = new View(this);
        dummyView.setBackgroundColor(Color.TRANSPARENT);
        // The activity draws nothing itself; only the progress and error dialogs are visible.
        setContentView(dummyView);

        mIsCancelling = false;

        // The controller and handler are created only when absent, and the handler is attached
        // before init is called on the controller.
        if (mDeviceLogReceiveController == null) {
            mDeviceLogReceiveController = new LoggingWorkoutController();
        }
        if (mHandler == null) {
            mHandler = new DeviceConnectionHandler(this);
        }
        mDeviceLogReceiveController.setHandler(mHandler);
        mDeviceLogReceiveController.init(getApplicationContext());

        // A recreated activity keeps the dialog that the framework restores.
        mProgressDialog = (DeviceImportProgressDialogFragment) getFragmentManager()
                .findFragmentByTag(TAG_PROGRESS_DIALOG);
        // A new dialog gets one button labelled abort; its click arrives in onPositiveButtonClick
        // with TAG_PROGRESS_DIALOG.
        if (mProgressDialog == null) {
            mProgressDialog = new DeviceImportProgressDialogFragment();
            mProgressDialog.setButtonCount(1);
            mProgressDialog.setPositiveButtonTextId(R.string.id_txt_btn_abort);
            mProgressDialog.show(getFragmentManager(), TAG_PROGRESS_DIALOG);
        }

    }

    @Override
    protected void onDestroy() {
        mDeviceLogReceiveController.release(getApplicationContext());
        mHandler = null;
        mDeviceLogReceiveController = null;
        super.onDestroy();
    }

    @Override
    public void onDialogCancel(String tag) {
        // A cancelled dialog is treated like a positive click, so it also finishes the activity.
        onPositiveButtonClick(tag);
    }

    @Override
    public void onDialogDismiss(String tag) {
    }

    @Override
    public void onNegativeButtonClick(String tag) {
    }

    @Override
    public void onNeutralButtonClick(String tag) {
    }

    @Override
    protected void onPause() {
        // Paired with resume in onResume; events recorded in between are replayed by
        // checkOnPauseStatus.
        mHandler.pause();

        super.onPause();
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        // Any open error dialog is dismissed first, then the result depends on which dialog was
        // confirmed; every path ends in finish.
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
            mErrorDialog = null;
        }
        if ("error_dialog_log_receive_busy".equals(tag)) {
            setResult(RESULT_CANCELED);
        } else if ("error_dialog_log_receive_device_connection".equals(tag)) {
            setResult(RESULT_CODE_IMPORT_DISCONNECTED);
        } else if (TAG_PROGRESS_DIALOG.equals(tag)) {
            // A cancel is requested only while a retrieval is running. mIsCancelling lets
            // onDeviceImportCancelled recognise the later 604 message as this activity's own
            // cancel.
            if (mIsReceiving) {
                mDeviceLogReceiveController.cancelRetrieveLogData();
                mIsCancelling = true;
            }
        }
        // The activity finishes right away, even when a cancel was just requested, without waiting
        // for the cancel message.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.resume();
        checkOnPauseStatus();
    }

    /**
     * onResume 時、一時停止中に受け取ったメッセージの状態を復帰する
     */
    private void checkOnPauseStatus() {
        // At most one recorded event is replayed and cleared per call, in the order error, cancel,
        // disconnect, finish, progress. For example, if both an error and a finish id were
        // recorded, only the error dialog is shown and the finish id stays stored.
        if (mIsImportErrorOnPause) {
            onDeviceImportError();
            mIsImportErrorOnPause = false;
        } else if (mIsCancelledOnPause) {
            onDeviceImportCancelled();
            mIsCancelledOnPause = false;
        } else if (mIsDisconnectedOnPause) {
            onDeviceDisconnected();
            mIsDisconnectedOnPause = false;
        } else if (mFinishImportOnPause != 0) {
            finishImport(mFinishImportOnPause);
            mFinishImportOnPause = 0;
        } else if (mProgressOnPause >= 0) {
            updateProgress(mProgressOnPause);
            mProgressOnPause = -1;
        }

    }

    /**
     * ログ受信終了ハンドラ
     * @param resultId ID (-1: ボイススタンプ, -2: メイン画面へ戻る)
     */
    final void finishImport(long resultId) {
        // Chooses the next screen from resultId: -1 opens the voice stamp list, -2 returns to the
        // main screen with CLEAR_TOP, and any other id opens demo scoring or the workout result
        // for that id. For example, 42 from a demo plan package opens DemoScoringActivity with
        // extra 42.
        Intent intent;
        // Cleared first so a late abort click no longer requests a cancel.
        mIsReceiving = false;
        if (resultId == -1L) {
            intent = new Intent(getApplicationContext(), VoiceStampListActivity.class);
        } else if (resultId == -2L) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (isDemoLog()) {
            intent = new Intent(getApplicationContext(), DemoScoringActivity.class);
            intent.putExtra("KEY_INTENT_RESULT_ID", resultId);
        } else {
            intent = new Intent(getApplicationContext(), WorkoutResultActivity.class);
            intent.putExtra("KEY_INTENT_RESULT_ID", resultId);
            // Asks the result screen to go back to the main screen; the demo path does not set
            // this extra.
            intent.putExtra("KEY_INTENT_BACK_TO_MAIN_ACTIVITY", true);
        }
        startActivity(intent);
        finish();
    }

    /**
     * ログ受信終了ハンドラ (onPause)
     * @param resultId ID (-1: ボイススタンプ, -2: メイン画面へ戻る)
     */
    final void finishImportOnPause(long resultId) {
        mFinishImportOnPause = resultId;
    }

    /**
     * 体験モードの結果であるか否か。
     * @return true: 体験モードの結果である
     */
    private boolean isDemoLog() {
        // Demo is decided by the workout plan package id of the sensor info. A missing device info
        // or sensor info counts as not demo.
        DeviceInfo deviceInfo = mDeviceLogReceiveController.getDeviceInfo();
        getResources().getString(R.string.id_txt_hyphen);
        if (deviceInfo != null) {
            jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo device = deviceInfo.getSensorInfo();
            if (device != null) {
                if (WorkoutCodeType.isDemoId(device.getWorkoutPlanPackageId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * インポート中か否かのステータスを返す。
     * @return true: インポート中
     */
    private boolean isImporting() {
        DeviceInfo deviceInfo = mDeviceLogReceiveController.getDeviceInfo();
        // True only when the device info status equals 2; startImport skips retrieval while this
        // holds.
        return (deviceInfo.getStatus() == 2);
    }

    /**
     * デバイス接続断ハンドラ
     */
    final void onDeviceDisconnected() {
        // Keeps at most one tracked dialog by dismissing the previous one before showing the
        // connection error. Confirming that error returns RESULT_CODE_IMPORT_DISCONNECTED.
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
            mErrorDialog = null;
        }
        mErrorDialog = ErrorMessageDelegate.showLogRecieveDeviceConnectionError(this);
    }

    /**
     * デバイス接続断ハンドラ (onPause)
     */
    final void onDeviceDisconnectedOnPause() {
        mIsDisconnectedOnPause = true;
    }

    /**
     * デバイス取消ハンドラ
     */
    final void onDeviceImportCancelled() {
        // A cancel finishes the activity only if this activity requested it. The flag is cleared
        // either way, so a later cancel message is ignored unless a new abort sets it again.
        if (mIsCancelling) {
            setResult(RESULT_CANCELED);
            finish();
        }
        mIsCancelling = false;
    }

    /**
     * デバイス取消ハンドラ (onPause)
     */
    final void onDeviceImportCancelledOnPause() {
        mIsCancelledOnPause = true;
    }

    /**
     * デバイスエラーハンドラ
     */
    final void onDeviceImportError() {
        // Confirming this busy error returns RESULT_CANCELED through onPositiveButtonClick.
        mErrorDialog = ErrorMessageDelegate.showLogReceiveDeviceBusyError(this);
    }

    /**
     * デバイスエラーハンドラ (onPause)
     */
    final void onDeviceImportErrorOnPause() {
        mIsImportErrorOnPause = true;
    }

    /**
     * ワークアウトプラン開始ハンドラ
     */
    final void onWorkoutPlanStarted() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * ワークアウトプラン開始ハンドラ (onPause)
     */
    final void onWorkoutPlanStartedOnPause() {
        // Unlike the other *OnPause methods, this acts at once: it closes any error dialog and
        // finishes instead of recording the event.
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
            mErrorDialog = null;
        }
        finish();
    }

    /**
     * サービスバインドハンドラ
     */
    final void serviceBound() {
        // Reached from message 100. Without a connection, the disconnection error is shown instead
        // of importing.
        if (mDeviceLogReceiveController.isConnected()) {
            startImport();
        } else {
            onDeviceDisconnected();
        }
    }

    /**
     * ログ受信を開始する
     */
    private void startImport() {
        // Retrieval starts only when none is running and the controller reports log data;
        // otherwise nothing is requested and the progress dialog keeps its value.
        if (!isImporting()) {
            if (mDeviceLogReceiveController.isLogDataExist()) {
                // Set before retrieveLogData so an abort click from the progress dialog can cancel
                // it.
                mIsReceiving = true;
                mDeviceLogReceiveController.retrieveLogData();
            }
        }
    }

    /**
     * 進捗ハンドラ
     * @param progress 進捗
     */
    final void updateProgress(int progress) {
        // The value is a percentage matching the bar's maximum of 100.
        mProgressDialog.setProgress(progress);
    }

    /**
     * 進捗ハンドラ (onPause)
     * @param progress 進捗
     */
    final void updateProgressOnPause(int progress) {
        // Overwrites any earlier value, so only the latest progress is applied on resume.
        mProgressOnPause = progress;
    }

    /**
     * デバイス接続ハンドラ
     */
    static class DeviceConnectionHandler extends ActivityHandler<DeviceImportActivity> {
        /**
         * コンストラクタ
         * @param activity アクティビティ
         */
        public DeviceConnectionHandler(DeviceImportActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessageOnPause(Message msg) {
            // Mirrors processMessage but only records events, except 500, which finishes at once;
            // 100 has no case here.
            switch (msg.what) {
            case 500:
                /* ワークアウトが開始されたので終了 */
                getActivity().onWorkoutPlanStartedOnPause();
                break;
            case 604:
                /* 取り消しが行われたことを記録 */
                getActivity().onDeviceImportCancelledOnPause();
                break;
            case 201:
                /* 切断されたことを記録 */
                getActivity().onDeviceDisconnectedOnPause();
                break;
            case 603:
                /* エラーを記録 */
                getActivity().onDeviceImportErrorOnPause();
                break;
            case 600:
                /* 進捗リセット */
                getActivity().updateProgressOnPause(0);
                break;
            case 601:
                /* 進捗が更新された */
                getActivity().updateProgressOnPause(msg.arg1);
                break;
            case 602:
                /* 完了なので 100% */
                getActivity().updateProgressOnPause(100);
                break;
            case 605:
                /* 終了を記録 */
                getActivity().finishImportOnPause((Long)msg.obj);
                break;
            default:
                break;
            }
            super.handleMessageOnPause(msg);
        }

        @Override
        protected void processMessage(Message msg) {
            // Codes 600 and 602 set progress to 0 and 100, and 601 uses arg1. 605 passes obj, a
            // Long result id, to finishImport. Unknown codes only reach the base class.
            switch (msg.what) {
            case 100:
                /* 準備OKになったのでログ受信開始可能 */
                getActivity().serviceBound();
                break;
            case 500:
                /* ワークアウトが開始されたのでメイン画面を表示 */
                getActivity().onWorkoutPlanStarted();
                break;
            case 201:
                /* 切断なのでログ受信を中止 */
                getActivity().onDeviceDisconnected();
                break;
            case 603:
                /* エラーなのでログ受信を中止 */
                getActivity().onDeviceImportError();
                break;
            case 604:
                /* 取り消しが完了した */
                getActivity().onDeviceImportCancelled();
                break;
            case 600:
                /* 進捗リセットで初期化 */
                getActivity().updateProgress(0);
                break;
            case 601:
                /* 進捗更新 */
                getActivity().updateProgress(msg.arg1);
                break;
            case 602:
                /* 完了なので 100% */
                getActivity().updateProgress(100);
                break;
            case 605:
                /* ログ受信完了なので結果画面へ遷移して finish */
                getActivity().finishImport((Long)msg.obj);
                break;
            default:
                break;
            }

            super.processMessage(msg);
        }
    }

}
