/*
 * Shows a web front page in a WebView once the account controller supplies its URL. onCreate
 * attaches an AuthHandler to a new AccountManager and asks for the URL. The handler then calls
 * onWebFrontURLReceived to load the page, or onAccessError to open sign-in or an error dialog. On
 * its pause path the handler instead stores the URL in mWebFrontUrl or the code in mErrorCode, and
 * onResume replays and clears them. The error dialogs share TAG_ACCESS_ERROR, so their positive
 * button closes the activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ServerMaintenanceDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.progress.JogProgressView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SigninActivity;

public class WebfrontFragment extends JogBaseFragment {

    /**
     * Request code for SigninActivity, matched again in onActivityResult.
     */
    final static int REQUEST_CODE_SIGNIN = 1001;

    final static String APP_SCHEME_URL = "jp.co.draratro.smarttrainer.btrainer.running://";

    final static String BLANK_URL = "about:blank";

    static final String TAG_ACCESS_ERROR = "TAG_ACCESS_ERROR";

    AccountManager mAuthController;

    WebView mWebView;
    JogProgressView mProgressView;

    /**
     * -1 means no error is pending. onResume replays only positive codes and then sets this back
     * to -1.
     */
    int mErrorCode = -1;
    /**
     * URL that arrived on the pause path; null when none is pending.
     */
    String mWebFrontUrl;

    AuthHandler mAuthHandler;

    /**
     * Extra headers sent with every load through onWebFrontURLReceived. createHeaders fills them
     * once, in onCreate.
     */
    private Map<String, String> mAdditionalHttpHeaders = new HashMap<String, String>();

    private void createHeaders() {
        // The default locale's toString uses underscores, for example ja_JP, so the replace turns
        // it into a tag such as ja-JP.
        mAdditionalHttpHeaders.put("Accept-Language", Locale.getDefault().toString().replace("_", "-"));
    }

    /**
     * Maps each code to one reaction. 1200 opens sign-in for a result, 2100 shows the maintenance
     * dialog, 2000 shows a two-button update prompt, and 1300 to 1900 show one-button messages.
     * Unknown codes do nothing. Every dialog targets this fragment and uses the TAG_ACCESS_ERROR
     * tag.
     */
    final void onAccessError(int messageId) {
        switch (messageId) {
            case 1200:
                Intent siginActivity = new Intent(getApplicationContext(), SigninActivity.class);
                // The outcome comes back in onActivityResult under REQUEST_CODE_SIGNIN.
                startActivityForResult(siginActivity, REQUEST_CODE_SIGNIN);
                break;
            case 1500:
                JogCommonDialogFragment fragmentErrServer = new JogCommonDialogFragment();
                fragmentErrServer.setMessage(R.string.id_txt_err_server);
                fragmentErrServer.setButtonCount(1);
                fragmentErrServer.setTargetFragment(this, 0);
                fragmentErrServer.show(getFragmentManager(), TAG_ACCESS_ERROR);
                break;
            case 1300:
            case 1400:
            case 1700:
                JogCommonDialogFragment noInternet = new JogCommonDialogFragment();
                noInternet.setMessage(R.string.id_txt_err_network);
                noInternet.setButtonCount(1);
                noInternet.setTargetFragment(this, 0);
                noInternet.show(getFragmentManager(), TAG_ACCESS_ERROR);
                break;
            case 1600:
                JogCommonDialogFragment fragmentUnavailableNetwork = new JogCommonDialogFragment();
                fragmentUnavailableNetwork.setMessage(R.string.id_txt_cannnot_sign_in_to_server);
                fragmentUnavailableNetwork.setButtonCount(1);
                fragmentUnavailableNetwork.setTargetFragment(this, 0);
                fragmentUnavailableNetwork.show(getFragmentManager(), TAG_ACCESS_ERROR);
                break;
            case 1900:
                JogCommonDialogFragment fragmentDiskFull = new JogCommonDialogFragment();
                fragmentDiskFull.setMessage(R.string.id_txt_err_no_free_space);
                fragmentDiskFull.setButtonCount(1);
                fragmentDiskFull.setTargetFragment(this, 0);
                fragmentDiskFull.show(getFragmentManager(), TAG_ACCESS_ERROR);
                break;

            case 1800:
                JogCommonDialogFragment fragmentNoData = new JogCommonDialogFragment();
                fragmentNoData.setMessage(R.string.id_txt_no_userdata_dsc);
                fragmentNoData.setButtonCount(1);
                fragmentNoData.setTargetFragment(this, 0);
                fragmentNoData.show(getFragmentManager(), TAG_ACCESS_ERROR);
                break;

            case 2100:
                ServerMaintenanceDialogFragment fragmentMaintenance = new ServerMaintenanceDialogFragment();
                fragmentMaintenance.setTargetFragment(this, 0);
                fragmentMaintenance.show(getFragmentManager(), TAG_ACCESS_ERROR);
                break;

            case 2000:
                JogCommonDialogFragment fragmentUpdateRequired = new JogCommonDialogFragment();
                fragmentUpdateRequired.setMessage(R.string.id_txt_update_app_necessary_conf);
                // This dialog also uses TAG_ACCESS_ERROR, which onPositiveButtonClick answers by
                // finishing the activity.
                fragmentUpdateRequired.setButtonCount(2);
                fragmentUpdateRequired.setPositiveButtonTextId(R.string.id_txt_btn_update);
                fragmentUpdateRequired.setNegativeButtonTextId(R.string.id_txt_btn_later);
                fragmentUpdateRequired.setTargetFragment(this, 0);
                fragmentUpdateRequired.show(getFragmentManager(), TAG_ACCESS_ERROR);
                break;

            default:
                break;
        }
    }

    final void onAccessErrorOnPause(int messageId) {
        // Only the latest code is kept; a second error on the pause path overwrites the first.
        mErrorCode = messageId;
    }

    final void onWebFrontURLReceived(String url) {
        // The load sends the Accept-Language header that createHeaders built.
        mWebView.loadUrl(url, mAdditionalHttpHeaders);
    }

    final void onWebFrontURLReceivedOnPause(String url) {
        // Only the latest URL is kept; onResume loads it and clears the field.
        mWebFrontUrl = url;
    }

    /**
     * ServiceLinkActivity uses this method and goBack to step back through page history before
     * leaving.
     */
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SIGNIN:
                // Only result code 100 keeps the screen open and requests the web front URL again
                // for a logged-in user. Any other result, including a cancelled sign-in, closes the
                // activity.
                if (resultCode == SigninActivity.RESULT_SIGNIN_SUCCEEDED) {
                    // If the holder reports no logged-in user, nothing is requested and the screen
                    // stays open with no new page.
                    if (getJogApplication().getUserDataHolder().isLoginUser()) {
                        mAuthController.requestWebFrontUrl(getApplicationContext());
                    }
                }
                else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is built and attached before requestWebFrontUrl is called.
        mAuthHandler = new AuthHandler(this);

        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());
        mAuthController.setHandler(mAuthHandler);
        mAuthController.requestWebFrontUrl(getApplicationContext());

        // The headers are filled after the request is sent, but they are read only when a URL is
        // loaded through onWebFrontURLReceived.
        createHeaders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FrameLayout base = new FrameLayout(getActivity());
        mWebView = new WebView(getActivity());
        // JavaScript starts enabled; SchemeHandleWebViewClient then sets it for each page from the
        // domain filter as that page begins loading.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setWebViewClient(new SchemeHandleWebViewClient(this));

        base.addView(mWebView);

        // It is added after the WebView, so it draws on top of the WebView in the FrameLayout.
        mProgressView = new JogProgressView(getActivity());
        // Swallows taps so the page below cannot be touched while loading
        mProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        base.addView(mProgressView);

        return base;
    }

    @Override
    public void onDestroy() {
        // Matches the init call in onCreate, and runs before the base class is destroyed.
        mAuthController.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mAuthHandler.pause();
        super.onPause();
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        super.onPositiveButtonClick(tag);
        // Any dialog with this tag closes the screen from its positive button, whatever message it
        // shows.
        if (TAG_ACCESS_ERROR.equals(tag)) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        // The handler resumes before pending values are replayed. A stored error is shown before a
        // stored URL is loaded, and each field is reset so it replays only once.
        mAuthHandler.resume();

        if (mErrorCode > 0) {
            onAccessError(mErrorCode);
            mErrorCode = -1;
        }

        if (mWebFrontUrl != null) {
            onWebFrontURLReceived(mWebFrontUrl);
            mWebFrontUrl = null;
        }
        super.onResume();
    }
}
