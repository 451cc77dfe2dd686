/*
 * Runs the page lifecycle of the fragment's WebView. It shows the progress view when a page starts
 * and hides it when the page finishes, clears the back history on request, and turns JavaScript on
 * or off for each page using the account controller's domain filter. It works directly on the
 * fragment's mWebView, mProgressView and mAuthController, so callbacks need onCreate and
 * onCreateView to have set them.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting.link;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

class SchemeHandleWebViewClient extends WebViewClient {

    final WebfrontFragment webfrontFragment;

    /**
     * Holds every URL started in this WebView, keyed by its string, so a repeat visit replaces its
     * entry rather than adding one. Nothing here ever removes entries.
     */
    private HashMap<String, Uri> mUris;

    SchemeHandleWebViewClient(WebfrontFragment webfrontFragment) {
        super();
        mUris = new HashMap<String, Uri>();
        this.webfrontFragment = webfrontFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // A page loaded with n_history_clear=true empties the back stack, so canGoBack then
        // returns false and back presses leave the screen.
        String clearHistory = Uri.parse(url).getQueryParameter("n_history_clear");
        if (clearHistory != null && clearHistory.equals("true")) {
            webfrontFragment.mWebView.clearHistory();
        }

        webfrontFragment.mProgressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webfrontFragment.mProgressView.setVisibility(View.VISIBLE);

        Uri uri = Uri.parse(url);
        mUris.put(url, uri);

        String query = uri.getQueryParameter("n_logout_domain");
        // A trusted page carrying n_logout_domain passes every URI collected so far and that
        // parameter's value to handleLogoutDomain.
        if (query != null && webfrontFragment.mAuthController.getDomainFilter().matchesDomain(url)) {
            webfrontFragment.mAuthController.handleLogoutDomain(webfrontFragment.getApplicationContext(), new ArrayList<Uri>(mUris.values()), query);
        }

        // JavaScript stays enabled only on pages the auth controller trusts
        if (!webfrontFragment.mAuthController.getDomainFilter().matchesDomain(url)) {
            webfrontFragment.mWebView.getSettings().setJavaScriptEnabled(false);
        }
        else {
            webfrontFragment.mWebView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load outright. The user gets only the one-button dialog and cannot
        // continue past the certificate error.
        handler.cancel();

        JogCommonDialogFragment sslError = new JogCommonDialogFragment();
        sslError.setMessage(R.string.id_txt_err_ssl_error);
        sslError.setButtonCount(1);
        sslError.show(webfrontFragment.getFragmentManager(), WebfrontFragment.TAG_ACCESS_ERROR);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every URL itself.
        return false;
    }
}
