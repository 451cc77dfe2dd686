/*
 * Hosts a WebView with JavaScript enabled, inflated from a layout in onCreateView and exposed to
 * callers and to subclasses.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class WebFragment extends Fragment {

    protected RelativeLayout mLayout;
    public WebView mWebView;
    Handler mHandler;

    public WebView getWebView() {
        return mWebView;
    }

    protected void loadUrl(String url) {
        // mWebView is only assigned in onCreateView, so calling this earlier throws
        // NullPointerException.
        mWebView.loadUrl(url);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is created in onCreate and is bound to the looper of the thread running it.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_web_common, container, false);
        mWebView = (WebView) mLayout.findViewById(R.id.webViewInfomation);
        // JavaScript is enabled on each newly inflated WebView, because a new WebView starts with
        // it disabled.
        mWebView.getSettings().setJavaScriptEnabled(true);
        return mLayout;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
    }

}
