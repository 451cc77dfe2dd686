package jp.co.draratro.smarttrainer.btrainer.running.ui.device.log;

import android.os.Message;

import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;

/**
 * デバイス接続ハンドラ
 */
class DeviceImportActivity$DeviceConnectionHandler extends ActivityHandler<DeviceImportActivity> {
    /**
     * コンストラクタ
     * @param activity アクティビティ
     */
    public DeviceImportActivity$DeviceConnectionHandler(DeviceImportActivity activity) {
        super(activity);
    }

    @Override
    protected void handleMessageOnPause(Message msg) {
        // Paused handling only records state, except for 500, which finishes the activity. Code
        // 100 is not handled while paused.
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
        // The base class is called for every code, including the ones not matched above.
        super.handleMessageOnPause(msg);
    }

    @Override
    protected void processMessage(Message msg) {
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

        // Runs after dispatch for every code.
        super.processMessage(msg);
    }
}
