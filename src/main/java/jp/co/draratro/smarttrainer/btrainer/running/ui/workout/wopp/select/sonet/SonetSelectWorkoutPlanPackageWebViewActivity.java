package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.sonet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.DialogUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.NetworkUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.UrlUtils;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;

/**
 * The partner's training site in a web view: its plans (the "another plan" of the partner's
 * progress screen) and its sign-in, which the sync dialog and the upload notification open when
 * the partner asks to sign in again. The site hands the access token back through a
 * "sonetsession:" link; it is kept for the partner's uploads, and a screen opened only to sign in
 * (EXTRA_NEED_DOWNLOAD false) then closes. Links off the site, such as the app's own link to a
 * chosen plan, go to whatever handles them.
 */
public class SonetSelectWorkoutPlanPackageWebViewActivity extends JogBaseActivity {

    public static final String EXTRA_NEED_DOWNLOAD = "EXTRA_NEED_DOWNLOAD";
    static final String SITE_URL = "https://www.so-net.ne.jp/training/sonetore/";
    private static final String TAG_NETWORK_ERROR_FINISH = "TAG_NETWORK_ERROR_FINISH";

    CurrentWorkoutService mUserInfoController;
    WebView mWebView;
    View mProgressView;
    boolean mNeedDownload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mUserInfoController = new CurrentWorkoutService(getApplicationContext());
        mUserInfoController.init(getApplicationContext());
        mNeedDownload = getIntent().getBooleanExtra(EXTRA_NEED_DOWNLOAD, true);
        super.onCreate(savedInstanceState);

        if (!NetworkUtils.isNetworkAvailable(this)) {
            DialogUtil.showOkDialog(this, getString(R.string.id_txt_make_sure_network), TAG_NETWORK_ERROR_FINISH);
        } else {
            Map<String, String> headers = new HashMap<String, String>();
            String token = mUserInfoController.getSonetToken();
            if (token != null) {
                headers.put("Authorization", "Bearer " + token);
            }
            mProgressView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(ServerUrls.onServer(SITE_URL), headers);
        }
    }

    @Override
    public void onDestroy() {
        mUserInfoController.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected View getDrawerView() {
        return null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_package_select_web;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        mProgressView = findViewById(R.id.progressView);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressView.setVisibility(View.GONE);
                setActionBarTitle(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("sonetsession".equals(uri.getScheme())) {
                    String token = uri.getQueryParameter("access_token");
                    if (token != null) {
                        mUserInfoController.setSonetToken(token);
                        if (!mNeedDownload) {
                            finish();
                        }
                    }
                    return true;
                }
                // The site's pages, here or on this machine's stand-in, stay in the view.
                if (UrlUtils.isHttpsUrlForHost("so-net.ne.jp", url) || url.startsWith(ServerUrls.getServerRoot())) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        if (TAG_NETWORK_ERROR_FINISH.equals(tag)) {
            finish();
        } else {
            super.onPositiveButtonClick(tag);
        }
    }
}
