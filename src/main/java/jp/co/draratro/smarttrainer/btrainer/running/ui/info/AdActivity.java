/*
 * Shows a web page, whose address arrives in the launching Intent under AD_URL_INTENT_KEY, inside
 * a WebView, with no action bar. The screen is built through the JogBaseActivity hooks it
 * overrides: getLayoutResourceId supplies the layout, and setupView binds the WebView and loads
 * the page.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;

/**
* 情報ActivityクラスJogBaseActivityを継承しています。
* ActionBarは持ちません。
*/
public class AdActivity extends JogBaseActivity {

    //広告URLのキー
    public static final String AD_URL_INTENT_KEY = "AD_URL";

    //WebView
    WebView mWebView;

    /**
     * ActivityのLayoutリソースIDを返す
     * override
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ad;
    }
    /**
     * OptionMenuリソースを返す
     * override
     */
    @Override
    protected int getOptionMenuResourceId() {
        return 0;
    }

    /**
     * 画面作成
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void setupActionBar() {
        //ActionBarは出さない
        return;
    }

    /**
     ***********************************
     * Activityが持ついくつかのUIを整備します.
     ***********************************
     */
    @Override
    protected void setupView(Bundle savedInstanceState){
        super.setupView(savedInstanceState);
        // mWebView is bound here and used right away, so the layout must hold a WebView with this
        // ID.
        mWebView = (WebView)findViewById(R.id.webViewInfomation);

        Intent intent = getIntent();

        if(intent != null){
            // The extra is read only when an Intent is present, and its value is passed straight
            // to loadUrl.
            String strAdUrl = intent.getStringExtra(AD_URL_INTENT_KEY);
            mWebView.loadUrl(strAdUrl);
        }
    }
}
