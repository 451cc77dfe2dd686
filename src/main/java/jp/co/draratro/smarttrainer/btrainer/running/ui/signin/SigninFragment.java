/*
 * Drives sign-in with an external service account inside a WebView. showServiceSignin blanks the
 * view, installs a WebViewClient and asks AccountManager to start sign-in with a callback URL of
 * the form "<package>://websso". Page load starts and finishes are reported to the attached
 * activity's listener, and a redirect to that callback is handed to linkAccount instead of being
 * loaded. Results come back as Messages on SigninHandler: processMessage acts on them at once,
 * while handleMessageOnPause only stores them in flags that onResume replays. Error codes become
 * dialogs that target this fragment, so their button clicks return through the DialogListener
 * methods.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.signin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.draratro.smarttrainer.btrainer.running.JogApplication;
import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LoginType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ServerMaintenanceDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment.DialogListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.WebFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;
import jp.co.draratro.smarttrainer.btrainer.running.util.UrlUtils;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;

public class SigninFragment extends WebFragment implements DialogListener {

    /**
     * Created once in onCreate and given to mAuthController, so sign-in results arrive as
     * Messages; dropped in onDestroy.
     */
    private SigninHandler       mSigninHandler;
    /**
     * Used for sign-in, account linking, guest migration and cookie clearing; set to null in
     * onDestroy, and onSigninError is the only caller that checks for null.
     */
    AccountManager            mAuthController;
    /**
     * Set only when the attached activity implements OnServiceSigninListener and cleared in
     * onDetach, so every call on it is null-checked.
     */
    OnServiceSigninListener     mListener;

    /**
     * User id taken from a 1800 message; stays -1 until then, and onPositiveButtonClick migrates
     * the guest only when it is above zero.
     */
    long                        mDeleteUserId = -1;

    /**
     * Together with the next two fields, holds a result that arrived while paused; processOnPause
     * replays it on resume and then resets both flags. mSigninErrorCode counts only while
     * mIsSigninError is true.
     */
    boolean                     mIsSigninError = false;
    boolean                     mIsSigninCompleted = false;
    int                         mSigninErrorCode;

    /**
     * True from initWebView until the first non-blank page finishes; until then page starts are
     * not reported, and that first finish drops cache and history.
     */
    boolean                     mIsTopPage = false;

    /**
     * True after a websso callback was passed to linkAccount, which keeps the next page finish
     * from reporting loading as done; reset on every intercepted navigation.
     */
    boolean                     mSetCredential = false;

    /**
     * Loaded by clearURL to blank the screen; onPageFinished ignores it.
     */
    static final String BLANK_URL = "about:blank";

    /**
     * Dialog tags that the button handlers branch on; the 1900 no-free-space dialog also uses
     * TAG_ERROR_NETWORK, and the maintenance dialog uses TAG_ERROR_SERVER.
     */
    static final String TAG_ERROR_NETWORK = "TAG_ERROR_NETWORK";
    static final String TAG_ERROR_SERVER = "TAG_ERROR_SERVER";
    static final String TAG_ERROR_USER_DELETING = "TAG_ERROR_USER_DELETING";
    static final String TAG_ERROR_USER_DELETED = "TAG_ERROR_USER_DELETED";
    static final String TAG_ERROR_VERSION = "TAG_ERROR_VERSION";

    /**
     * WebViewの初期化
     */
    private void initWebView(LoginType loginType) {
        // Blanks the view first; the finish of the blank page is ignored, so mIsTopPage stays true
        // until the real sign-in page finishes.
        clearURL();

        mIsTopPage = true;
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // 通信アイコン表示終了
                if (!BLANK_URL.equals(url)) {
                    // First real page of this sign-in: history is cleared, so goBack cannot return
                    // to pages from an earlier attempt.
                    if (mIsTopPage) {
                        mWebView.clearCache(true);
                        mWebView.clearHistory();
                        mIsTopPage = false;
                    }
                    // Not reported while a websso callback is being linked.
                    if (!mSetCredential && null != mListener) {
                        mListener.onPageLoadingFinished();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

                // The initial load was already reported at the end of initWebView, so page starts
                // are reported only after the first page has finished.
                if (!mIsTopPage) {
                    if (null != mListener) {
                        mListener.onPageLoadingStarted();
                    }
                }
            }

            /* (非 Javadoc)
             * SslErrorハンドラ
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load and shows a one-button message; no path
                // here lets the page continue.
                handler.cancel();

                JogCommonDialogFragment dialog = new JogCommonDialogFragment();
                dialog.setMessage(R.string.id_txt_err_ssl_error);
                dialog.setButtonCount(1);
                dialog.show(getFragmentManager(), TAG_ERROR_NETWORK);
            }

            /* (非 Javadoc)
             * スマートトレーナーの指定url以外をWebviewで開かないようにする
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;

                // Cleared on every navigation, so an ordinary later page finish reports loading as
                // done again.
                mSetCredential = false;
                Uri uri = Uri.parse(url);
                if (uri.getScheme().equals(AppInfo.getPackageName(getActivity())) && uri.getHost().equals("websso")) {
                    // Redirect arrived, get the callback url parameters
                    // bypass the standard HTML loading from the webkit engine
                    // it will save an unneeded http request and handle the URL directly
                    if (null != mListener) {
                        mListener.onPageLoadingStarted();
                    }

                    mSetCredential = true;
                    // Set credential on instance
                    mAuthController.linkAccount(getActivity().getApplicationContext(), uri.getPath(), uri.getQuery());
                } else if (!UrlUtils.isHttpsUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    // HTTPS pages go to the default WebViewClient behaviour, which returns false
                    // and lets the WebView load them.
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

        });

        // One loading-start report covers the whole initial load.
        if (null != mListener) {
            mListener.onPageLoadingStarted();
        }
    }

    /**
     * 日本語化したエラーメッセージの表示
     *
     * @param errorCode エラーコード
     */
    final void onSigninError(int errorCode) {
        // 1300 and 1400 share the network message. 1700 shows nothing and cancels login through
        // the listener, and unknown codes show nothing. 2000 is the only two-button dialog (update
        // or later), and 2100 uses the separate maintenance dialog. The dialogs target this
        // fragment, so their clicks reach onPositiveButtonClick and onNegativeButtonClick.
        switch (errorCode) {
        case 1300:
        case 1400:
            JogCommonDialogFragment dialog = new JogCommonDialogFragment();
            dialog.setMessage(R.string.id_txt_err_network);
            dialog.setButtonCount(1);
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), TAG_ERROR_NETWORK);
            break;
        case 1500:
            JogCommonDialogFragment dialogServerError = new JogCommonDialogFragment();
            dialogServerError.setMessage(R.string.id_txt_err_server);
            dialogServerError.setButtonCount(1);
            dialogServerError.setTargetFragment(this, 0);
            dialogServerError.show(getFragmentManager(), TAG_ERROR_SERVER);
            break;
        case 1600:
            JogCommonDialogFragment dialogDeleting = new JogCommonDialogFragment();
            dialogDeleting.setMessage(R.string.id_txt_cannnot_sign_in_to_server);
            dialogDeleting.setButtonCount(1);
            dialogDeleting.setTargetFragment(this, 0);
            dialogDeleting.show(getFragmentManager(), TAG_ERROR_USER_DELETING);
            break;
        case 1900:
            JogCommonDialogFragment dialogNoSpace = new JogCommonDialogFragment();
            dialogNoSpace.setMessage(R.string.id_txt_err_no_free_space);
            dialogNoSpace.setButtonCount(1);
            dialogNoSpace.setTargetFragment(this, 0);
            dialogNoSpace.show(getFragmentManager(), TAG_ERROR_NETWORK);
            break;
        case 1700:
            if (null != mListener) {
                mListener.onLoginCanceled();
            }
            break;
        case 1800:
            JogCommonDialogFragment dialogDeleted = new JogCommonDialogFragment();
            dialogDeleted.setMessage(R.string.id_txt_no_userdata_dsc);
            dialogDeleted.setButtonCount(1);
            dialogDeleted.setTargetFragment(this, 0);
            dialogDeleted.show(getFragmentManager(), TAG_ERROR_USER_DELETED);
            break;
        case 2000:
            JogCommonDialogFragment dialogVersion = new JogCommonDialogFragment();
            dialogVersion.setMessage(R.string.id_txt_update_app_necessary_conf);
            dialogVersion.setButtonCount(2);
            dialogVersion.setPositiveButtonTextId(R.string.id_txt_btn_update);
            dialogVersion.setNegativeButtonTextId(R.string.id_txt_btn_later);
            dialogVersion.setTargetFragment(this, 0);
            dialogVersion.show(getFragmentManager(), TAG_ERROR_VERSION);
            break;
        case 2100:
            ServerMaintenanceDialogFragment dialogMaintenance = new ServerMaintenanceDialogFragment();
            dialogMaintenance.setTargetFragment(this, 0);
            dialogMaintenance.show(getFragmentManager(), TAG_ERROR_SERVER);
            break;
        default:
            // Do nothing
            break;
        }
        // Cookies are cleared after every code, including 1700 and unknown ones.
        if (mAuthController != null) {
            mAuthController.clearCookies(getActivity().getApplicationContext());
        }
    }

    /**
     * アイコン、ダイアログを表示する
     */
    private void processOnPause() {

        // If both flags were set, completion wins over the error. Resetting both flags stops a
        // later resume from replaying the same result.
        if (mIsSigninCompleted) {
            finishSignin();
        } else if (mIsSigninError) {
            onSigninError(mSigninErrorCode);
        }

        mIsSigninCompleted = false;
        mIsSigninError = false;
    }

    /**
     * アプリを再起動する
     */
    private void relaunchApp() {
        Application application = getActivity().getApplication();
        if (application instanceof JogApplication) {
            // userDataHolderをリセット
            ((JogApplication) application).resetUserDataHolder();
        }
        // NEW_TASK with CLEAR_TASK removes the current task's activities and starts MainActivity
        // fresh, with KEY_SHOW_SPLASH set to true.
        Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("KEY_SHOW_SPLASH", true);
        startActivity(intent);
    }

    /**
     * 空ページを表示させる。画面を白くするために使う
     */
    public void clearURL() {
        super.loadUrl(BLANK_URL);
    }

    /**
     * ログイン完了アニメーション開始
     */
    public void finishSignin() {
        if (null != mListener) {
            mListener.onLoginFinished();
        }
    }

    /**
     * WebViewの履歴を戻す
     * @return true: historyを戻した false: 戻すhistoryが存在しなかった
     */
    public boolean goBack() {
        // Returns false when there is no view or no history, so the caller can handle back itself;
        // because history is cleared after the first page, going back stops there.
        boolean isGoBack = false;

        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
            isGoBack = true;
        }
        return isGoBack;
    }

    /* (非 Javadoc)
     * WebViewで開かないURLは外部のアプリで開く
     */
    @Override
    public void loadUrl(String url) {
        // SigninHandler's 102 messages also come through here, so only HTTPS URLs load in the
        // WebView and the rest open externally. clearURL calls super.loadUrl to skip this check,
        // since about:blank is not HTTPS.
        if (!UrlUtils.isHttpsUrl(url)) {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            super.loadUrl(url);
        }
    }

    /* (非 Javadoc)
     * fragmentが添付されたActivityにリスナを登録する
     */
    @Override
    public void onAttach(Activity activity) {

        // The listener is optional; if the activity does not implement it, every listener call is
        // skipped.
        if (activity instanceof OnServiceSigninListener) {
            mListener = (OnServiceSigninListener) activity;
        }
        super.onAttach(activity);
    }

    /* (非 Javadoc)
     * onCreate時のハンドラおよびコントローラの初期化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each object is created only when absent. The handler is attached before init, and
        // showServiceSignin, onDestroy and the dialog handlers all rely on mAuthController being
        // set here.
        if (null == mAuthController) {
            mAuthController = new AccountManager(getActivity().getApplicationContext());
        }

        if (null == mSigninHandler) {
            mSigninHandler = new SigninHandler(this);
        }
        mAuthController.setHandler(mSigninHandler);
        mAuthController.init(getActivity().getApplicationContext());

    }

    /* (非 Javadoc)
     * 作成したViewを返す
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // WebFragment's onCreateView prepares mLayout; its return value is ignored and mLayout is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return mLayout;
    }

    @Override
    public void onDestroy() {
        // Releases the controller while getActivity() is still available, then drops both
        // references.
        mAuthController.release(getActivity().getApplicationContext());
        mAuthController = null;
        mSigninHandler = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDetach() {

        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDialogCancel(String tag) {
        // not use
    }

    @Override
    public void onDialogDismiss(String tag) {
        // not use
    }

    @Override
    public void onNegativeButtonClick(String tag) {
        // "Later" on the update dialog resets the user data and cancels login; negative clicks on
        // any other tag do nothing.
        if (TAG_ERROR_VERSION.equals(tag)) {
            Application application = getActivity().getApplication();
            if (application instanceof JogApplication) {
                // userDataHolderをリセット
                ((JogApplication) application).resetUserDataHolder();
            }
            if (null != mListener) {
                mListener.onLoginCanceled();
            }
        }
    }

    @Override
    public void onNeutralButtonClick(String tag) {
        // not use
    }

    // Status更新用Handlerの処理をオフにする
    @Override
    public void onPause() {
        // From here on, results are stored by handleMessageOnPause instead of showing dialogs.
        mSigninHandler.pause();
        super.onPause();
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        // Deleted user: if a positive id arrived with the 1800 message, the guest is migrated
        // first, then the app is relaunched either way.
        if (TAG_ERROR_USER_DELETED.equals(tag)) {
            if (0 < mDeleteUserId) {
                // ゲストに関連づけをした後、アプリを再起動する
                mAuthController.migrateGuest(getActivity().getApplicationContext(), mDeleteUserId);
            }
            relaunchApp();
        } else if (TAG_ERROR_VERSION.equals(tag)) {
            // Update: user data reset, login cancel and opening the store URL all happen only when
            // the application is a JogApplication.
            Application application = getActivity().getApplication();
            if (application instanceof JogApplication) {
                // userDataHolderをリセット
                ((JogApplication) application).resetUserDataHolder();

                if (null != mListener) {
                    mListener.onLoginCanceled();
                }

                Uri uri = AppInfo.getStoreUrl(application);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else {
            // Every other tag cancels login, including the network, server, deleting, no-space and
            // maintenance dialogs.
            if (null != mListener) {
                mListener.onLoginCanceled();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Immediate handling is turned back on first, then any result stored while paused is
        // replayed.
        mSigninHandler.resume();
        processOnPause();
    }

    /**
     * 外部サービスのアカウントによるログイン処理を開始する
     *
     * @param loginType
     *            LoginType
     */
    public void showServiceSignin(LoginType loginType) {

        // initWebView must run first, so the client that intercepts the websso callback is in
        // place before signInWith starts; the callback string is built the same way as the check
        // in shouldOverrideUrlLoading.
        initWebView(loginType);
        mAuthController.signInWith(getActivity().getApplicationContext(), loginType, AppInfo.getPackageName(getActivity()) + "://websso");
    }

    /* (非 Javadoc)
     * 読み込みを中止する
     */
    public void stopLoading() {
        // Unlike goBack, there is no null check on mWebView here.
        mWebView.stopLoading();
    }

    /**
     * SigninFragmentにおけるハンドラ
     *
     */
    static class SigninHandler extends FragmentHandler<SigninFragment> {

        public SigninHandler(SigninFragment fragment) {
            super(fragment);
        }

        /**
         * Paused path: 100 only marks completion, and 102 still loads msg.obj as a String URL.
         * 1800 stores msg.obj, which must be a non-null Long, and then falls through. Every listed
         * error code is recorded for replay in onResume, and other codes are ignored.
         */
        @Override
        protected void handleMessageOnPause(Message msg) {
            SigninFragment fragment = getFragment();
            if (null != fragment) {
                switch (msg.what) {
                case 100:
                    fragment.mIsSigninCompleted = true;
                    break;
                case 102:
                    getFragment().loadUrl((String) msg.obj);
                    break;
                case 1800:
                    fragment.mDeleteUserId = (Long) msg.obj;
                    // fall through
                case 1300:
                case 1400:
                case 1500:
                case 1700:
                case 1900:
                case 2100:
                case 2000:
                case 1600:
                    fragment.mIsSigninError = true;
                    fragment.mSigninErrorCode = msg.what;
                    break;
                default:
                    break;
                }
                // The base handler is called only while the fragment is still available.
                super.handleMessageOnPause(msg);
            }
        }

        /* (非 Javadoc)
         * 各メッセージ受信時の処理
         */
        @Override
        protected void processMessage(Message msg) {
            // Resumed path: 100 starts the completion at once, and every error code, including the
            // separate 1600 case, goes straight to onSigninError. 1800 stores the user id first,
            // as in the paused path.
            SigninFragment fragment = getFragment();
            if (null != fragment) {
                switch (msg.what) {
                case 100:
                    getFragment().finishSignin();
                    break;
                case 102:
                    getFragment().loadUrl((String) msg.obj);
                    break;
                case 1800:
                    fragment.mDeleteUserId = (Long) msg.obj;
                    // fall through
                case 1300:
                case 1400:
                case 1500:
                case 1700:
                case 1900:
                case 2100:
                case 2000:
                    fragment.onSigninError(msg.what);
                    break;
                case 1600:
                    fragment.onSigninError(msg.what);
                    break;
                default:
                    break;
                }
                super.processMessage(msg);
            }
        }

    }
}
