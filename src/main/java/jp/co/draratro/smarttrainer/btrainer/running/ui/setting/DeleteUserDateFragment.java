/*
 * Drives the deletion of the signed-in user's data on the server. The fragment is added by show()
 * without a container. onCreate connects an AccountManager to a FragmentHandler and shows either
 * the delete confirmation or a sign-in prompt. Dialog button clicks come back by tag. Yes on the
 * confirmation calls deleteAccount and shows a progress dialog, and the handler then sends each
 * result code to onFinish, onError or onSignInRequested. While the fragment is paused, the handler
 * only sets flags, and onResume handles one of them and then clears them all.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ServerMaintenanceDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SigninActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;

/**
 * ログインしているユーザのデータをサーバ上から削除する処理を制御するフラグメント。
 * ログインしていない場合はログインを誘導するダイアログを表示する。
 */
public class DeleteUserDateFragment extends JogBaseFragment implements
        JogCommonDialogFragment.DialogListener {
    /**
     * The tags route button callbacks in onPositiveButtonClick.
     */
    private static final String TAG_DELETE_CONFIRM = "TAG_DELETE_CONFIRM";
    private static final String TAG_DELETE_ACCOUNT_CONFIRM = "TAG_DELETE_ACCOUNT_CONFIRM";
    private static final String TAG_ERROR_USER_DELETING = "TAG_ERROR_USER_DELETING";
    private static final String TAG_ERROR_USER_DELETED = "TAG_ERROR_USER_DELETED";
    private static final String TAG_THIS_FRAGMENT = "TAG_THIS_FRAGMENT";

    /**
     * Set up in onCreate and released in onDestroy. Results come back through mHandler.
     */
    AccountManager mAuthController;
    DeleteUserDataHandler mHandler;
    /**
     * Set only by setTargetFragment, and only when the target implements DeleteUserDataListener.
     * It is told when the user cancels.
     */
    DeleteUserDataListener mListener;
    /**
     * Stays null until deletion starts. It is closed by onError, onFinish and dismiss.
     */
    JogCommonDialogFragment mProgressDialog;
    /**
     * These three flags are set only by the handler while the fragment is paused, and onResume
     * reads them.
     */
    boolean mIsCompeleted = false;
    boolean mIsNotSignIn = false;
    boolean mIsError = false;
    /**
     * A value of -1 means no user id is held. It is filled from the obj of a 1800 message and used
     * by the OK button of the deleting-error dialog.
     */
    long mDeleteUserId = -1;

    int mErrorCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());
        // The handler is given to the AccountManager before any dialog is shown, so it is already
        // in place when deleteAccount sends back a result.
        mHandler = new DeleteUserDataHandler(this);
        mAuthController.setHandler(mHandler);

        // ユーザデータ削除を確認するダイアログを生成
        if (getJogApplication().getUserDataHolder().isLoginUser()) {
            showDeleteConfirmDialog();
        } else {
            showDeleteSignInDialog();
        }
    }

    @Override
    public void onDestroy() {
        mAuthController.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onDialogCancel(String tagString) {
    }

    @Override
    public void onDialogDismiss(String tagString) {
    }

    /**
     * No on any of these dialogs tells the listener the delete was canceled and then removes this
     * fragment.
     */
    @Override
    public void onNegativeButtonClick(String tagString) {

        // キャンセルメッセージ発信
        if (mListener != null) {
            mListener.onDeleteCanceled();
        }
        dismiss();
    }

    @Override
    public void onNeutralButtonClick(String tagString) {
    }

    @Override
    public void onPause() {
        mHandler.pause();
        super.onPause();
    }

    @Override
    public void onPositiveButtonClick(String tagString) {
        // Yes on the sign-in prompt opens SigninActivity and removes this fragment.
        if (TAG_DELETE_ACCOUNT_CONFIRM.equals(tagString)) {            // 新規登録・ログイン画面を表示
            Intent intent = new Intent(getApplicationContext(), SigninActivity.class);
            startActivity(intent);
            dismiss();
        } else if (TAG_DELETE_CONFIRM.equals(tagString)) {             // ユーザーデータ削除処理実施
            // The result is not returned here. It arrives later as a message to mHandler, and the
            // progress dialog is shown in the meantime.
            mAuthController.deleteAccount(getApplicationContext());
            // ユーザデータ削除処理中ダイヤログ表示
            showProgressDialog();
        } else if (TAG_ERROR_USER_DELETING.equals(tagString)) {        // エラーダイヤログ（DELETING）のOK
            // Guest migration runs only for an id above 0. A 1600 error never sets the id, so it
            // stays at -1, and only a 1800 error leads to migration.
            if (0 < mDeleteUserId) {
                mAuthController.migrateGuest(getApplicationContext(), mDeleteUserId);
            }
            mDeleteUserId = -1;
            // アプリ再起動
            relaunchApp();
            dismiss();
        }
    }

    @Override
    public void onResume() {
        // The handler is resumed before the stored results are handled below.
        mHandler.resume();
        super.onResume();

        // 一時停止中に受けた完了・エラー情報を処理
        if (mIsCompeleted) {
            onFinish();
        } else if (mIsError) {
            onError(mErrorCode);
        } else if (mIsNotSignIn) {
            onSignInRequested();
        }

        // ステータス情報を初期化
        mIsCompeleted = false;
        mIsError = false;
        mIsNotSignIn = false;
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        super.setTargetFragment(fragment, requestCode);
        // Targets that do not implement the listener are still set as the target fragment, but
        // mListener is left as it was.
        if (fragment instanceof DeleteUserDataListener) {
            mListener = (DeleteUserDataListener) fragment;
        }
    }

    public void show(Activity activity) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        // The fragment is added with a tag and no container id, so no view is placed in the
        // layout.
        transaction.add(this, TAG_THIS_FRAGMENT);
        transaction.commit();
    }

    /**
     * エラーハンドラー。
     *
     * @param errCode エラーコード
     */
    final void onError(int errCode) {

        // ダイアログ閉じる
        if (mProgressDialog != null) {
            // The progress dialog is closed before any error dialog is shown.
            mProgressDialog.dismiss();
        }

        // 1600 and 1800 show the same message under one tag: its OK migrates the guest when an id
        // is held and relaunches. 1300 and 1400 both show the network error. Unknown codes show
        // nothing. The fragment stays for the 1600 and 1800 dialogs and is removed otherwise.
        switch (errCode) {
            case 1600:
                JogCommonDialogFragment e1 = new JogCommonDialogFragment();
                e1.setMessage(R.string.id_txt_no_userdata_dsc);
                e1.setButtonCount(1);
                e1.setTargetFragment(this, 0);
                e1.show(getFragmentManager(), TAG_ERROR_USER_DELETING);
                return;

            case 1800:
                JogCommonDialogFragment e2 = new JogCommonDialogFragment();
                e2.setMessage(R.string.id_txt_no_userdata_dsc);
                e2.setButtonCount(1);
                e2.setTargetFragment(this, 0);
                e2.show(getFragmentManager(), TAG_ERROR_USER_DELETING);
                return;

            case 1300:
            case 1400:
                ErrorMessageDelegate.showNetworkError(getActivity());
                break;
            // A 1500 error shows the server error, and a 2100 error shows the maintenance notice.
            // In both cases the fragment is then removed.
            case 1500:
                ErrorMessageDelegate.showServerError(getActivity());
                break;
            case 2100:
                // メンテナンス告知表示
                ServerMaintenanceDialogFragment pDowntime = new ServerMaintenanceDialogFragment();
                pDowntime.show(getFragmentManager(), "error_dialog_server");
                break;
            default:
                break;
        }

        dismiss();
    }

    /**
     * ユーザデータ削除処理終了。
     * ユーザデータ削除処理中ダイヤログが表示されている場合、ダイアログを閉じ、
     * アプリを再起動する。
     */
    final void onFinish() {

        // ダイアログ閉じる
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // The toast needs getActivity(), so this method must run while the fragment is attached.
        ToastUtils.showToast(getActivity(), R.string.id_txt_userdata_deleted);

        // The app is relaunched first, and only after that is this fragment removed.
        relaunchApp();

        dismiss();
    }

    /**
     * ログイン要求処理。
     * ログイン要求ダイヤログを表示する。
     */
    final void onSignInRequested() {
        showDeleteSignInDialog();
    }

    /**
     * アプリ再起動。
     */
    private void relaunchApp() {
        // The user data holder is reset before MainActivity starts again in a new task.
        getJogApplication().resetUserDataHolder();
        Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK clears the existing task's
        // activities, so MainActivity becomes the only activity in the new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("KEY_SHOW_SPLASH", true);        // 起動時にsplashを表示させるか
        startActivity(intent);
    }

    /**
     * ユーザデータ削除確認ダイヤログ表示。
     */
    private void showDeleteConfirmDialog() {
        DeleteUserDateConfirmDialogFragment pDeleteConf = new DeleteUserDateConfirmDialogFragment();
        pDeleteConf.setTargetFragment(this, 0);
        pDeleteConf.show(getFragmentManager(), TAG_DELETE_CONFIRM);
    }

    /**
     * ログイン要求ダイヤログ表示。
     */
    private void showDeleteSignInDialog() {
        JogCommonDialogFragment pDeleteNoSignIn = new JogCommonDialogFragment();
        pDeleteNoSignIn.setButtonCount(2);
        pDeleteNoSignIn.setPositiveButtonTextId(R.string.id_txt_btn_yes);
        pDeleteNoSignIn.setNegativeButtonTextId(R.string.id_txt_btn_no);
        pDeleteNoSignIn.setTargetFragment(this, 0);
        pDeleteNoSignIn.setTitle(R.string.id_txt_option_del_userdata);
        pDeleteNoSignIn.setMessage(R.string.id_txt_del_userdata_conf1);
        pDeleteNoSignIn.show(getFragmentManager(), TAG_DELETE_ACCOUNT_CONFIRM);
    }

    /**
     * ユーザデータ削除処理中ダイヤログ表示。
     */
    private void showProgressDialog() {
        // The progress dialog is shown with an empty tag and kept in mProgressDialog so it can be
        // closed later.
        mProgressDialog = new DeletingUserDateDialogFragment();
        mProgressDialog.show(getFragmentManager(), "");
    }

    /**
     * 処理中ダイアログを閉じ、このフラグメントを取り除く。
     */
    public void dismiss() {
        // Every exit path ends here, so the progress dialog, if there is one, is always closed
        // before the fragment is removed.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        Activity activity = getActivity();
        // When the fragment is no longer attached to an activity, there is nothing to remove, and
        // the fragment is left in place.
        if (activity != null) {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    /**
     * ユーザデータ削除監視インターフェース。
     */
    public interface DeleteUserDataListener {
        public void onDeleteCanceled();

        public void onDeleteCompleted();
    }

    /**
     * ユーザデータ削除通知ハンドラー。
     */
    static class DeleteUserDataHandler extends FragmentHandler<DeleteUserDateFragment> {

        public DeleteUserDataHandler(DeleteUserDateFragment fragment) {
            super(fragment);
        }

        @Override
        protected void handleMessageOnPause(Message message) {
            // If getFragment returns null, the message is dropped.
            DeleteUserDateFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }

            // The codes handled here are the same as in processMessage. 103 means completed, 1200
            // and 1700 mean a sign-in is needed, and the others are errors that are stored with
            // their code.
            switch (message.what) {
                case 103:
                    // 完了フラグON
                    fragment.mIsCompeleted = true;
                    break;

                case 1200:
                case 1700:
                    fragment.mIsNotSignIn = true;
                    break;

                case 1600:
                    // エラー状態保持
                    fragment.mIsError = true;
                    fragment.mErrorCode = message.what;
                    break;

                case 1800:
                    // 削除対象のユーザIDを保持
                    fragment.mDeleteUserId = (Long) message.obj;
                    fragment.mIsError = true;
                    fragment.mErrorCode = message.what;
                    break;

                case 1400:
                case 1300:
                case 1500:
                case 2100:
                    // エラー状態保持
                    fragment.mIsError = true;
                    fragment.mErrorCode = message.what;
                    break;

                default:
                    break;
            }
            // The flags are set before the base pause handling runs.
            super.handleMessageOnPause(message);
        }

        @Override
        protected void processMessage(Message msg) {
            DeleteUserDateFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }

            // For example, a 1800 message with obj 42 sets mDeleteUserId to 42 and calls onError,
            // which shows the deleting-error dialog. Its OK then calls migrateGuest with 42,
            // resets the id to -1 and relaunches the app.
            switch (msg.what) {
                case 103:
                    fragment.onFinish();
                    break;
                case 1200:
                case 1700:
                    // ログインダイアログ表示
                    fragment.onSignInRequested();
                    break;
                case 1600:
                    fragment.onError(msg.what);
                    break;

                case 1800:
                    // 削除対象のユーザIDを保持
                    fragment.mDeleteUserId = (Long) msg.obj;
                    fragment.onError(msg.what);
                    break;

                case 1400:
                case 1300:
                case 1500:
                case 2100:
                    fragment.onError(msg.what);
                    break;

                default:
                    break;
            }
            super.processMessage(msg);
        }
    }
}
