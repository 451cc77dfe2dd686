/*
 * Hosts WebfrontFragment, which setupView looks up from the activity_service_link layout. The back
 * key first steps back through the fragment's WebView history, and it finishes the activity only
 * when no earlier page remains.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting.link;

import android.os.Bundle;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;

public class ServiceLinkActivity extends JogBaseActivity {

    WebfrontFragment mWebfrontFragment;

    AccountManager mAuthController;

    @Override
    protected View getDrawerView() {
        return null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_service_link;
    }

    @Override
    public void onBackPressed() {
        // This relies on setupView having already found the fragment through the fragment manager.
        if (mWebfrontFragment.canGoBack()) {
            mWebfrontFragment.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuthController = new AccountManager(getApplicationContext());
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        // The cast assumes R.id.fragmentWebfront in this layout is a WebfrontFragment.
        mWebfrontFragment =
                (WebfrontFragment) getFragmentManager().findFragmentById(R.id.fragmentWebfront);
    }
}
