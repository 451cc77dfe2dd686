/*
 * Shows a full-screen WebView for the URL passed in the launching intent. The initial URL and
 * every navigation are rewritten through ServerUrls.onServer and loaded in the same WebView, and
 * Back walks the page history before leaving the activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;

/**
 * RunkeeperLinkActivity : WebView for RunKeeper
 * 
 * 
 */
public class RunkeeperLinkActivity extends Activity {

    private WebView mWebView;

    /*
     * onCreate
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView adds content, so the title bar is removed
        // first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // create WebView
        mWebView = new WebView(this);

        // set WebSettings
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Overview mode plus a wide viewport fit the page to the screen width; built-in zoom stays
        // pinch-only because the zoom buttons are hidden.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        // get URL
        String url = getIntent().getExtras().getString("message"); //$NON-NLS-1$

        // open WebView with specified URL, asked on the server that stands for the partner's
        mWebView.loadUrl(ServerUrls.onServer(url));
        // Returning true stops the WebView from loading the requested URL itself; the rewritten
        // URL is loaded instead, so links never open in another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(ServerUrls.onServer(url));
                return true;
            }
        });
        // The WebView is the whole content view.
        setContentView(mWebView);
    }

    /**
     * onKeyDown
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back steps through the page history first; only with no history does the default key
        // handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
