/*
 * Shows a yes/no sign-out confirmation over a transparent activity. "Yes" calls
 * AccountManager.signOut, and a 101 message on SignOutHandler then shows a toast, resets the
 * application's user data and finishes. If 101 arrives while paused, mSignOutedOnPause keeps it
 * until onResume completes the sign-out. "No" or cancelling the dialog simply finishes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.signin;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.JogApplication;
import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment.DialogListener;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;
import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;

/**
 * ログアウト確認ダイアログを表示するためのActivity
 *
 */
public class SignoutActivity extends Activity implements DialogListener {

    // 確認ダイアログのタグ
    static final String TAG_CONFIRM_DLG = "TAG_CONFIRM_DLG";

    /**
     * Created and initialised in onCreate, released in onDestroy.
     */
    AccountManager                            mAuthController;
    SignOutHandler                          mAuthHandler;

    /**
     * Set when 101 arrives while paused; onResume consumes it once.
     */
    boolean         mSignOutedOnPause = false;

    /**
     * ログアウト完了処理
     */
    final void onSignOutCompleted() {
        // Reached from 101 either directly or through onResume; the toast uses the activity
        // context before finish.
        ToastUtils.showToast(this, R.string.id_txt_signed_out);

        Application application = getApplication();
        if (application instanceof JogApplication) {
            // userDataHolderをリセット
            ((JogApplication) application).resetUserDataHolder();
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent content view, so only the dialog appears over the previous screen.
        View layout = new View(this);
        layout.setBackgroundColor(Color.TRANSPARENT);

        setContentView(layout);

        // コントローラの初期化
        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());

        mAuthHandler = new SignOutHandler(SignoutActivity.this);
        mAuthController.setHandler(mAuthHandler);

        // ログアウト時の確認ダイアログ
        if (getFragmentManager().findFragmentByTag(TAG_CONFIRM_DLG) == null) {
            JogCommonDialogFragment dialog = new JogCommonDialogFragment();
            dialog.setMessage(R.string.id_txt_signout_conf);
            dialog.setButtonCount(2);
            dialog.setPositiveButtonTextId(R.string.id_txt_btn_yes);
            dialog.setNegativeButtonTextId(R.string.id_txt_btn_no);
            dialog.show(getFragmentManager(), TAG_CONFIRM_DLG);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mAuthHandler = null;

        mAuthController.release(getApplicationContext());
    }
    @Override
    public void onDialogCancel(String tag) {
        finish();
    }

    @Override
    public void onDialogDismiss(String tag) {
        // do nothing
    }

    @Override
    public void onNegativeButtonClick(String tag) {
        finish();
    }

    @Override
    public void onNeutralButtonClick(String tag) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this, a 101 message only sets mSignOutedOnPause.
        mAuthHandler.pause();
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        // Only the confirmation tag signs out; the activity stays open until the handler receives
        // 101.
        if (TAG_CONFIRM_DLG.equals(tag)) {
            mAuthController.signOut(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status更新用Handlerの処理をオンにする
        mAuthHandler.resume();

        // The flag is cleared before completing, so a later resume does not repeat it.
        if (mSignOutedOnPause) {
            mSignOutedOnPause = false;
            onSignOutCompleted();
        }
    }

    static class SignOutHandler extends ActivityHandler<SignoutActivity> {

        public SignOutHandler(SignoutActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessageOnPause(Message msg) {
            SignoutActivity activity = getActivity();
            if (null != activity) {
                switch (msg.what) {
                // 101 is the sign-out result that onSignOutCompleted acts on.
                case 101:
                    activity.mSignOutedOnPause = true;
                    break;
                default:
                    break;
                }
                super.handleMessageOnPause(msg);
            }
        }

        @Override
        protected void processMessage(Message msg) {
            SignoutActivity activity = getActivity();
            if (null != activity) {
                switch (msg.what) {
                case 101:
                    activity.onSignOutCompleted();
                    break;
                default:
                    break;
                }
                super.processMessage(msg);
            }
        }
    }

}
